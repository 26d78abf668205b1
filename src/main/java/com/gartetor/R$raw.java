/*
 * Declares a non-instantiable holder of static int constants, one per raw resource name.
 */
package com.gartetor;

public final class R$raw {

    /**
     * The private constructor blocks instances, so the constants are only read statically.
     */
    private R$raw(){ }

    public static final int beep = 2131623936;
    public static final int fixed_channels = 2131623938;


    /**
     * As constant static final ints, these fields are inlined into any class that reads them.
     */
    public final static int lib_reader_fold_back_fragment_shader=2131623939;

    public final static int lib_reader_fold_back_vertex_shader=2131623940;

    public final static int lib_reader_fragment_shader=2131623941;
    public final static int lib_reader_shadow_fragment_shader=2131623942;

    public final static int lib_reader_shadow_vertex_shader=2131623943;

    public final static int lib_reader_vertex_shader=2131623944;

    public  static final int resources=2131623945;
    public static final int skin_res=2131623946;
}
