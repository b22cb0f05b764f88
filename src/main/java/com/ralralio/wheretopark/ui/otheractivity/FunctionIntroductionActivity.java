/*
 * Shows the function introduction screen as ten drawables stacked in a LinearLayout, in array
 * order. showLargeImage decodes a tall resource and cuts it into strips no taller than 3379
 * pixels. Each strip is added as an ImageView sized to its pixels, so the strips join back into
 * one picture.
 */
package com.ralralio.wheretopark.ui.otheractivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionIntroductionActivity extends BaseTitleActivity {

    private LinearLayout layout;
    private ImageView imageView;
    /**
     * The order of this array is the order in which the images appear from top to bottom.
     */
    private int[] images = {R.drawable.ic_function_instroduction0,
            R.drawable.ic_function_instroduction1, R.drawable.ic_function_instroduction2,
            R.drawable.ic_function_instroduction3, R.drawable.ic_function_instroduction4,
            R.drawable.ic_function_instroduction5, R.drawable.ic_function_instroduction6,
            R.drawable.ic_function_instroduction7, R.drawable.ic_function_instroduction8,
            R.drawable.ic_function_instroduction9};

    @Override
    public void ini(Bundle savedInstanceState) {
        super.ini(savedInstanceState);
        title.setText(R.string.more_item_2);
        // The content layout must be set before findViewById, or the lookup finds no view.
        setLayoutContentView(R.layout.function_introduction_layout);
        layout = (LinearLayout) findViewById(R.id.function_instroduction_layout);

        for (int i = 0; i < images.length; i++) {
            // Each image gets a new ImageView at default size; the field ends up holding only the
            // last one.
            imageView = new ImageView(this);
            imageView.setImageResource(images[i]);
            layout.addView(imageView);
        }
    }

    public void showLargeImage(int resid, int viewid) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resid);
        List<Bitmap> listBitmap = slideBitmap(bitmap);
        // viewid must name a LinearLayout in the current content view, so that the strips stack in
        // the order slideBitmap returns them.
        LinearLayout facilitiesView = (LinearLayout) findViewById(viewid);
        ImageView imageView = null;
        for (Bitmap b : listBitmap) {
            imageView = new ImageView(this);
            imageView.setImageBitmap(b);
            int w = b.getWidth();
            int h = b.getHeight();
            imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            facilitiesView.addView(imageView);
        }
        // The source bitmap is recycled only after all the strips have been cut from it, and not
        // when it is shown itself: a single full-size strip is the source bitmap.
        if (bitmap != null && !bitmap.isRecycled() && !listBitmap.contains(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Cuts from the top in steps of 3379 rows, and the last strip takes whatever remains. A
     * 7000-pixel-tall image gives strips of 3379, 3379 and 242 rows, starting at y 0, 3379 and
     * 6758.
     */
    private static List<Bitmap> slideBitmap(Bitmap bitmap) {
        int y = 0;
        List<Bitmap> listBitmap = new ArrayList<Bitmap>();
        int width = bitmap.getWidth();
        // (int)(1024 * 3.3) truncates 3379.2 to 3379.
        int glMaxTextureSize = (int) (1024 * 3.3); // OpenGl一次规定最大的能够处理的纹理大小
        int all = bitmap.getHeight();
        while (all > 0) {
            Bitmap b = Bitmap.createBitmap(bitmap, 0, y, width, (all < glMaxTextureSize ? all : glMaxTextureSize));
            all = all - glMaxTextureSize;
            y = y + glMaxTextureSize;
            listBitmap.add(b);

        }
        return listBitmap;
    }

}
