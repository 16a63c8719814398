/*
 * Binds parallel lists of names, numbers, dates and background resources into rows, one per entry
 * in names. Each row shows a letter badge and a contact avatar, and rows are recycled through a
 * RowHolder kept in the view's tag. A number seen before takes its avatar from avatarCache.
 * Otherwise a placeholder shows while an AvatarLoadTask finds the photo off the main thread,
 * scales it, caches it by number, and sets it only if the ImageView still carries that number.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirel.antivirus.booster.cleaner.app2019.R;
import com.talvirel.antivirus.booster.cleaner.app2019.call.blacker.util.ContactUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackerListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> attempts;
    private final ArrayList<Integer> backgrounds;
    LayoutInflater inflater;
    /**
     * names sets the row count. numbers and dates are read at the same index, so each must be at
     * least as long as names.
     */
    private ArrayList<String> names;
    private ArrayList<String> numbers;
    private ArrayList<String> dates;
    private ArrayList<String> extras;
    /**
     * Keyed by phone number and filled only by finished loads; no entry is removed here.
     */
    private HashMap<String, Bitmap> avatarCache = new HashMap<String, Bitmap>();

    public BlackerListAdapter(Context context, ArrayList<String> names, ArrayList<String> numbers, ArrayList<String> dates, ArrayList<String> extras, ArrayList<Integer> backgrounds, ArrayList<String> attempts) {
        this.context = context;
        this.names = names;
        this.numbers = numbers;
        this.dates = dates;
        this.extras = extras;
        this.backgrounds = backgrounds;
        this.attempts = attempts;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // Looked up once, then reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RowHolder viewHolder;
        // A fresh row gets a holder stored in its tag, and a recycled row reuses that holder,
        // which skips the findViewById calls.
        if (row == null) {
            row = inflater.inflate(R.layout.rowview2, parent, false);
            viewHolder = new RowHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (RowHolder) row.getTag();
        }

        viewHolder.name.setText(names.get(position));
        viewHolder.number.setText(numbers.get(position));
        viewHolder.date.setText(dates.get(position));
        // An empty name or a missing background index is swallowed here, so the rest of the row
        // still shows; the badge is left blank, not with the recycled row's letter and colour.
        try {
            viewHolder.image.setBackgroundResource(backgrounds.get(position));
            // The badge text is the first character upper-cased, so "bob" shows "B".
            viewHolder.image.setText(names.get(position).substring(0, 1).toUpperCase());
        } catch (Exception e) {
            viewHolder.image.setText("");
            viewHolder.image.setBackgroundResource(0);
        }
        loadAvatar(viewHolder.headImage, numbers.get(position));
        return row;
    }

    private void loadAvatar(ImageView imageView, String number) {
        // The row's number: a load that ends after the row was bound to another number leaves it.
        imageView.setTag(number);
        if (number == null || number.length() <= 0) {
            imageView.setImageResource(R.drawable.ic_face);
        } else {
            // A number seen before shows its cached bitmap at once, and no task is started.
            if (avatarCache.containsKey(number)) {
                imageView.setImageBitmap(avatarCache.get(number));
            } else {
                // The placeholder goes in first, so a recycled row never shows the previous
                // number's photo while this one loads.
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
            ContactUtil.getContactId(context, number);
            String photoId = ContactUtil.getPhotoId(context, number);
            // With no photo, the placeholder image is decoded and returned, then cached just like
            // a real photo. When there is a photo, its id string is parsed as a long for the load.
            if (!ContactUtil.hasPhoto(context, number)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face);
            } else {
                bitmap = ContactUtil.loadContactPhoto(context, Long.parseLong(photoId));
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result caches nothing, so the next bind of that number starts another load.
            if (bitmap == null) {
            } else {
                // The target is 60 dp in pixels, which is 120 at density 2.0. Only bitmaps larger
                // on both sides are scaled, and always to a square: 300x200 becomes 120x120, while
                // 100x200 is left as is.
                int scaledSize = (int) (60 * context.getResources()
                        .getDisplayMetrics().density);
                if (bitmap != null && bitmap.getWidth() > scaledSize
                        && bitmap.getHeight() > scaledSize) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, scaledSize,
                            scaledSize, true);
                }

                // Cached before the tag check, so other rows with this number get the bitmap even
                // if this view has moved on.
                avatarCache.put(number, bitmap);
                if (number.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * Holds a row's subviews, found once per inflated row.
     */
    class RowHolder {
        ImageView headImage;
        TextView name;
        TextView number;
        TextView date;
        TextView attempt;
        TextView image;

        public RowHolder(View row) {
            name = (TextView) row.findViewById(R.id.txtName);
            number = (TextView) row.findViewById(R.id.txtNumber);
            date = (TextView) row.findViewById(R.id.txtDate);
            attempt = (TextView) row.findViewById(R.id.txtAttempt);
            image = (TextView) row.findViewById(R.id.txtImage);
            headImage = (ImageView) row.findViewById(R.id.head_img);
        }
    }

}
