/*
 * Adds a text shadow in the current text colour, radius 12 and no offset, while the button is
 * pressed, and removes it with radius 0 on release, so the text glows.
 */
package pl.weldevo.newvibrometer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose text glows while it is pressed.
 */
public class GlowButton extends AppCompatButton {
  private static final float GLOW_RADIUS = 12f;

  public GlowButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    setShadowLayer(pressed ? GLOW_RADIUS : 0f, 0f, 0f, getCurrentTextColor());
  }
}
