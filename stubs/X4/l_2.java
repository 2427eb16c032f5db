// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package X4;

public final class l_2 {
  /** What the rate dialog does with its store intent. */
  public enum b_2 {
    VALIDATE_INTENT
  }
}
