// Stand-in for the premium helper library (ads, billing, rating), which no registry serves.
package M4;

public final class b_2 {
  /** How the rate dialog asks. */
  public enum f_2 {
    STARS
  }
}
