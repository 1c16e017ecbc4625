package ly.appt.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import ly.appt.R;

/**
 * Rows of saved photos, one folder each, showing the folder's snapshot picture.
 */
public class PhotoListAdapter extends BaseAdapter {

    /**
     * Largest width in pixels a row's picture is decoded at.
     */
    private static final int MAX_IMAGE_WIDTH = 480;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private File[] mFiles = new File[0];

    public PhotoListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void swapData(File[] files) {
        mFiles = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFiles.length;
    }

    /**
     * The photo's folder, or null past the end of the list.
     */
    @Override
    public File getItem(int position) {
        return position < mFiles.length ? mFiles[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.image_list_view, parent, false);

        String path = getItem(position) + "/" + mContext.getString(R.string.snapshot_image_name);

        // Reads the size first, then decodes at the smallest power of two that fits MAX_IMAGE_WIDTH.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_IMAGE_WIDTH) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;

        ((ImageView) view.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        ((TextView) view.findViewById(R.id.text)).setText("");
        return view;
    }
}
