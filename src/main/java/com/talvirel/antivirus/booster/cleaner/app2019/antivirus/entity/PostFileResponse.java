package com.talvirel.antivirus.booster.cleaner.app2019.antivirus.entity;

/**
 * The answer to a file upload (Gson). The app reads none of its fields.
 */
public class PostFileResponse {
}
