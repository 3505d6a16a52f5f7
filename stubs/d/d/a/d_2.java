/*
 * Replacement for outside code that no registry serves: d.d.a.d_2, a particle emitter under an
 * obfuscated name. Only the members the game calls: particles of one drawable fly out of the centre
 * of an emitter view at random speeds and angles, and are removed once their time to live is over.
 */
package d.d.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

public class d_2 {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin;
    private float speedMax;

    public d_2(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    /** Speeds in pixels per millisecond; each particle takes one between the two. */
    public d_2 o(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    /** Emits count particles (at most maxParticles) from the centre of emitter. */
    public void l(View emitter, int count) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        int[] from = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(from);
        root.getLocationInWindow(origin);
        float x = from[0] - origin[0] + emitter.getWidth() / 2f;
        float y = from[1] - origin[1] + emitter.getHeight() / 2f;
        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            ImageView particle = new ImageView(activity);
            particle.setImageResource(drawableRes);
            root.addView(particle);
            particle.setX(x);
            particle.setY(y);
            double angle = random.nextDouble() * 2 * Math.PI;
            float distance = (speedMin + random.nextFloat() * (speedMax - speedMin)) * timeToLive;
            particle.animate()
                    .translationXBy((float) Math.cos(angle) * distance)
                    .translationYBy((float) Math.sin(angle) * distance)
                    .alpha(0f)
                    .setDuration(timeToLive);
            root.postDelayed(() -> root.removeView(particle), timeToLive);
        }
    }
}
