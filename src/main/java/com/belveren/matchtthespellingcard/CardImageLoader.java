package com.belveren.matchtthespellingcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.TypedArray;

import java.util.Random;

/**
 * Loads card images from the resource array of a category
 */
public final class CardImageLoader {

    private final Context context;

    private TypedArray imageIds;


    /**
     * This method used for generating the random number
     */
    public final int randomInRange(int from, int to) {
        Random rand = new Random();
        // The result lies in [from, to - 2]. For example, from 0 and to 5 give range 4, so 0..3. A
        // span of 1 or less makes nextInt throw.
        int range = to - (from + 1);
        return from + rand.nextInt(range);
    }

    public final void loadImageIds(String category) {
        // Category matching ignores case. Any other value leaves imageIds unchanged, which is null
        // before the first match.
        if ("ALPHA".equalsIgnoreCase(category))
            imageIds = context.getResources().obtainTypedArray(R.array.image_ids_alpha);
        else if ("NUMBER".equalsIgnoreCase(category))
            imageIds = context.getResources().obtainTypedArray(R.array.image_ids_number);
        else if ("ANIMAL".equalsIgnoreCase(category))
            imageIds = context.getResources().obtainTypedArray(R.array.image_ids_animal);
        else if ("BIRD".equalsIgnoreCase(category))
            imageIds = context.getResources().obtainTypedArray(R.array.image_ids_bird);
        else if ("FRUIT".equalsIgnoreCase(category))
            imageIds = context.getResources().obtainTypedArray(R.array.image_ids_fruit);
    }

    public final Bitmap decodeImage(int index) {
        // index points into the array set by loadImageIds, so a matching category must be loaded
        // first.
        return BitmapFactory.decodeResource(context.getResources(), imageIds.getResourceId(index, -1));
    }

    public CardImageLoader( Context myCtx) {
        this.context = myCtx;
    }
}
