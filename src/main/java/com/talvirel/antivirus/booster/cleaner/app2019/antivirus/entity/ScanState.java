package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity;

/**
 * MD5Entity parcels these constants by ordinal, so only append new values and keep the order.
 */
public enum ScanState {
    SCAN_READY,//准备扫描
    SCAN_ING,//正在扫描
    SCAN_FAIL,//扫描返回错误
    SCAN_SUCCESS//扫描完成
}
