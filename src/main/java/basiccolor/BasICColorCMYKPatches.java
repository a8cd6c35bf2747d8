/*
 * Holds one patch row as raw strings and converts its four CMYK percentages into 0–255 values on
 * demand; invalid values surface as BasICColorException.
 */
package basiccolor;

/**
 * Data container class for BasICColor patches.
 * 
 */

public class BasICColorCMYKPatches {
    String sample_id;
    String sample_loc;
    String control;
    String cmyk_c;
    String cmyk_m;
    String cmyk_y;
    String cmyk_k;

    public BasICColorCMYKPatches(String sample_id, String sample_loc,
            String control, String cmyk_c, String cmyk_m, String cmyk_y,
            String cmyk_k) {
        this.sample_id = sample_id;
        this.sample_loc = sample_loc;
        this.control = control;
        this.cmyk_c = cmyk_c;
        this.cmyk_m = cmyk_m;
        this.cmyk_y = cmyk_y;
        this.cmyk_k = cmyk_k;
    }

    /**
     * The order is C, M, Y, K, and the first invalid component throws before the others are
     * checked.
     */
    public int[] getColors() throws BasICColorException {
        int i[] = new int[4];
        i[0] = getColor(cmyk_c);
        i[1] = getColor(cmyk_m);
        i[2] = getColor(cmyk_y);
        i[3] = getColor(cmyk_k);
        return i;
    }

    /**
     * A parse failure is wrapped with the NumberFormatException as its cause.
     */
    private int getColor(String in) throws BasICColorException {
        int i;
        try {
            i = Integer.parseInt(in);
        } catch (NumberFormatException e) {
            throw new BasICColorException("'" + in
                    + "' is not an integer", e);
        }
        // The scale is inverted: 0% gives 255 and 100% gives 0. With integer division, 50 gives
        // 50*255/100 = 127.
        if (i >= 0 && i <= 100)
            i = (100 - i) * 255 / 100;
        else
            throw new BasICColorException("'" + in
                    + "' must be an integer between 0-100");
        return i;
    }

    public String getSampleId() {
        return sample_id;
    }

    public String getSampleLoc() {
        return sample_loc;
    }

    public String getControl() {
        return control;
    }
}
