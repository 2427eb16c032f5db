// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package X4;

import java.util.HashMap;
import java.util.Map;

/** Rate dialog configuration: its builder keeps each value under the setter's name. */
public final class i_2 {
  private final Map<String, Object> values;

  private i_2(Map<String, Object> values) {
    this.values = values;
  }

  public static final class a_2 {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Every argument is ignored here, while the library's builder starts from each argument whose
     * bit is not set in the mask.
     */
    public a_2(Object a, Object b, Object c, Object d, Object e, Object f, Object g, int mask,
               Object marker) {
    }

    private a_2 put(String key, Object value) {
      values.put(key, value);
      return this;
    }

    public a_2 b(l_2.b_2 mode) {
      return put("b", mode);
    }

    public a_2 c(b_2 style) {
      return put("c", style);
    }

    public a_2 d(M4.b_2.f_2 type) {
      return put("d", type);
    }

    public a_2 e(int count) {
      return put("e", count);
    }

    public a_2 f(String title) {
      return put("f", title);
    }

    public a_2 g(String description) {
      return put("g", description);
    }

    public i_2 a() {
      return new i_2(values);
    }
  }

  /** The rate dialog's colours. */
  public static final class b_2 {
    private final int buttonColor;
    private final int backgroundColor;

    private b_2(int buttonColor, int backgroundColor) {
      this.buttonColor = buttonColor;
      this.backgroundColor = backgroundColor;
    }

    public static final class a_2 {
      private int buttonColor;
      private int backgroundColor;

      /**
       * As with the outer builder, every argument is ignored here, so both colours stay zero until
       * b or c sets them.
       */
      public a_2(Object a, Object b, Object c, Object d, Object e, Object f, int mask,
                 Object marker) {
      }

      public a_2 b(int color) {
        buttonColor = color;
        return this;
      }

      public a_2 c(int color) {
        backgroundColor = color;
        return this;
      }

      public b_2 a() {
        return new b_2(buttonColor, backgroundColor);
      }
    }
  }
}
