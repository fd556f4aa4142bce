/*
 * Keeps the stroke as a list of BrushParticle stamps rather than a path. moveTo and lineTo each
 * add one particle, accept adds one only when the point is far enough from the last, and draw
 * stamps all of them through the loaded BrushTexture.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.view.BrushParticle;

public class ParticleBrush extends BaseBrush {

    private BrushTexture config;
    private List<BrushParticle> particles = new ArrayList<BrushParticle>();

    private float scale;

    public ParticleBrush(BrushConfig config, float length) {
        super(config);
        this.config = (BrushTexture) config;
        // Maps length to a scale: 0 gives 0.2, 50 gives 2.0, 100 gives 3.8.
        scale = length / 100f * 3.6f + 0.2f;
    }

    @Override
    public void moveTo(float x, float y) {
        BrushParticle particle = new BrushParticle(x, y, scale, this.config);
        particles.add(particle);
    }

    @Override
    public boolean accept(float x, float y, float distance) {
        // Spacing is 20% of scaled size for gold textures and 80% otherwise, times scale; 162 *
        // 0.8 * 2.0 = 259.2 px.
        float limit;
        if (config.gold) {
            limit = config.getScaledSize() * 0.2f * scale;
        } else {
            limit = config.getScaledSize() * 0.8f * scale;
        }

        // Needs a prior moveTo, because get throws on an empty list.
        BrushParticle lp = particles.get(particles.size() - 1);
        float dx = x - lp.x;
        float dy = y - lp.y;

        float dsq = (dx * dx) + (dy * dy);
        float l2 = limit * limit;

        if (dsq > l2) {
            lineTo(x, y);
        }

        return dsq > l2;
    }

    @Override
    public void lineTo(float x, float y) {
        BrushParticle particle = new BrushParticle(x, y, scale, this.config);
        particles.add(particle);
    }

    @Override
    public void draw(Canvas canvas) {
        for (BrushParticle particle : particles) {
            config.drawStamp(canvas, particle.x, particle.y, particle.color, particle.scatter, particle.angle, 0, particle.size);
        }
    }
}
