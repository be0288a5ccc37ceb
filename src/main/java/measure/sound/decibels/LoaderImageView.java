/*
 * Shows a sync icon at once, then fetches and decodes the image on a new thread and passes the
 * bitmap back to the view's thread with post.
 */
package measure.sound.decibels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** An ImageView that loads its image from a URL off the UI thread, showing a loading sign until then. */
public class LoaderImageView extends ImageView {

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDrawable(final String url) {
		setImageResource(android.R.drawable.ic_popup_sync);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may be changed only on the UI thread, so the bitmap goes through the
					// view's message queue.
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					// When the fetch fails, the sync icon stays shown.
					Log.w("LoaderImageView", "can't load " + url, e);
				}
			}
		}).start();
	}
}
