/*
 * Holds groups of attribute resource ids as public static int arrays. Each field is a fixed
 * reference to a mutable array, so writing an element changes it for every reader. layoutAttrs is
 * the same array object as the SlideChooseView styleable field, not a copy.
 */
package app.attrs;

public final class AttrIds {
    public static final int[] generalAttrs = new int[]{2130968626, 2130968653, 2130968655, 2130968656, 2130968669, 2130968754, 2130968772, 2130968830, 2130968952, 2130969091, 2130969221, 2130969223, 2130969228, 2130969338};
    public static final int[] singleAttr = new int[]{2130968775};
    public static final int[] textAttrs = new int[]{16842755, 16842804, 16842930};
    public static final int[] tintAttrs = new int[]{2130968899, 2130969121, 2130969123};
    public static final int[] themeAttrs = new int[]{16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072};
    public static final int[] borderAttrs = new int[]{16843074, 16843075};
    public static final int[] layoutAttrs = com.cyrenex.controlcenter.R.styleable.SlideChooseView;
    public static final int[] listAttrs = new int[]{16842803};
}
