/*
 * Shows a call list as rows of name, number and type text, with an initial badge on a per-row
 * background and a contact avatar. The names list is handed to ArrayAdapter, so it decides the row
 * count; numbers, types and backgrounds are read at the same index. Avatars are cached per number,
 * and a miss is loaded by an AvatarLoadTask off the main thread. Its result is scaled, cached, and
 * shown only if the row's ImageView tag still holds that number.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.util.ContactUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogAdapter extends ArrayAdapter<String> {

    private final ArrayList<Integer> backgrounds;
    private final ArrayList<String> labels;
    /**
     * These start empty, but the constructor replaces them with the caller's own lists, which the
     * adapter then reads directly.
     */
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> numbers = new ArrayList<String>();
    public ArrayList<String> types = new ArrayList<String>();
    private Activity activity;
    private HashMap<String, Bitmap> avatarCache = new HashMap<String, Bitmap>();

    public CallLogAdapter(Activity activity, ArrayList<String> names,
                          ArrayList<String> numbers, ArrayList<String> types,
                          ArrayList<Integer> backgrounds, ArrayList<String> labels) {
        // The same names list backs ArrayAdapter, so getCount and getItem follow it.
        super(activity, R.layout.activity_calllog_call, names);

        this.activity = activity;
        this.names = names;
        this.numbers = numbers;
        this.types = types;

        this.backgrounds = backgrounds;
        this.labels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogHolder holder;
        View rowView = convertView;

        // A new row builds a CallLogHolder and stores it in the tag, and recycled rows reuse it.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.activity_calllog_call, null,
                    true);
            holder = new CallLogHolder();

            holder.name = (TextView) rowView.findViewById(R.id.txtName);
            holder.number = (TextView) rowView.findViewById(R.id.txtNumber);
            holder.type = (TextView) rowView.findViewById(R.id.txtType);
            holder.initial = (TextView) rowView.findViewById(R.id.txtImage);
            holder.avatar = (ImageView) rowView.findViewById(R.id.head_img);

            rowView.setTag(holder);
        } else {
            holder = (CallLogHolder) rowView.getTag();
        }

        holder.name.setText(names.get(position));
        holder.number.setText(numbers.get(position));
        holder.type.setText(types.get(position));

        // An empty name or a short backgrounds list logs a trace and leaves the initial badge
        // blank, not showing the recycled row's letter and colour.
        try {
            // The first letter is upper-cased, so "anna" gives "A".
            holder.initial.setText(names.get(position).substring(0, 1)
                    .toUpperCase());
            holder.initial.setBackgroundResource(backgrounds.get(position));
        } catch (Exception e) {
            e.printStackTrace();
            holder.initial.setText("");
            holder.initial.setBackgroundResource(0);
        }
        loadAvatar(holder.avatar, numbers.get(position));
        return rowView;
    }

    private void loadAvatar(ImageView imageView, String number) {
        // The row's number: a load that ends after the row was bound to another number leaves it.
        imageView.setTag(number);
        if (number == null || number.length() <= 0) {
            imageView.setImageResource(R.drawable.ic_face);
        } else {
            // A cached number is shown at once, without a task.
            if (avatarCache.containsKey(number)) {
                imageView.setImageBitmap(avatarCache.get(number));
            } else {
                // The placeholder shows while loading, so a reused row drops its old avatar.
                imageView.setImageResource(R.drawable.ic_face);
                ContactUtil.executeTask(new AvatarLoadTask(imageView, number));
            }
        }
    }

    /**
     * 头像异步加载任务
     */
    class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private ImageView imageView;
        private String number;

        public AvatarLoadTask(ImageView imageView, String number) {
            this.imageView = imageView;
            this.number = number;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap;

            ContactUtil.getContactId(activity, number);
            String photoId = ContactUtil.getPhotoId(activity, number);
            // With no photo, the placeholder drawable is decoded and returned, so it is cached
            // like a found photo. Otherwise the photo id is parsed as a long for the load.
            if (!ContactUtil.hasPhoto(activity, number)) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_face);
            } else {
                bitmap = ContactUtil.loadContactPhoto(activity, Long.parseLong(photoId));
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result caches nothing, so a later bind tries again.
            if (bitmap == null) {
            } else {
                // This is 60 dp in pixels, which is 180 at density 3.0. Only bitmaps wider and
                // taller than that are scaled, and always to a square, so 400x300 becomes 180x180.
                int scaledSize = (int) (60 * activity.getResources()
                        .getDisplayMetrics().density);
                if (bitmap != null && bitmap.getWidth() > scaledSize
                        && bitmap.getHeight() > scaledSize) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, scaledSize,
                            scaledSize, true);
                }

                // Cached whatever the tag says, so any row with this number benefits.
                avatarCache.put(number, bitmap);
                // The view may have been rebound to another number while loading; in that case it
                // keeps what it shows.
                if (number.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * Caches a row's subviews in its tag.
     */
    static class CallLogHolder {
        public TextView name;
        public TextView number;
        public TextView type;
        public TextView initial;
        public ImageView avatar;
    }

}
