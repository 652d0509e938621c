package com.velradex.gallery.smart.config;

import java.util.ArrayList;

import helpers.SettingsHelper;
import helpers.StorageHelper;

/**
 * The picker's selection settings. One shared instance (com.bumptech.glide.d_2.m) is reset to its
 * defaults and then adjusted by d_2.U0 (images, a = 1) and d_2.V0 (videos, a = 2); the two static
 * fields hold the helpers passed to those calls. Fields are listed in the order U0 resets them.
 */
public final class PictureSelectionConfig {
    public int a;
    public boolean b;
    public int x;
    public int y;
    public int z;
    public int A;
    public int B;
    public int C;
    public int Q;
    public int D;
    public int E;
    public int F;
    public float P;
    public int G;
    public int H;
    public int O;
    public int I;
    public int J;
    public boolean W;
    public boolean X;
    public int K;
    public int L;
    public int M;
    public int N;
    public int t;
    public boolean u;
    public boolean v0;
    public boolean v;
    public boolean Y;
    public boolean Z;
    public boolean f;
    public boolean y0;
    public boolean c;
    public boolean a0;
    public boolean b0;
    public boolean c0;
    public boolean d0;
    public boolean u0;
    public boolean e0;
    public boolean a1;
    public boolean b1;
    public boolean c1;
    public boolean f0;
    public boolean T;
    public boolean U;
    public boolean S;
    public boolean R;
    public boolean g0;
    public boolean h0;
    public boolean l0;
    public boolean m0;
    public boolean n0;
    public boolean o0;
    public boolean p0;
    public boolean q0;
    public boolean s0;
    public boolean r0;
    public boolean V;
    public int i0;
    public int j0;
    public int k0;
    public boolean t0;
    public String d;
    public String e;
    public String x0;
    public String s;
    public String q;
    public String r;
    public ArrayList<Object> w0;
    public int F0;
    public int G0;
    public int H0;
    public int I0;
    public int J0;
    public int K0;
    public int L0;
    public boolean C0;
    public boolean D0;
    public boolean E0;
    public String M0;
    public float B0;
    public int z0;
    public int A0;
    public String N0;
    public String O0;
    public int P0;
    public int Q0;
    public boolean R0;
    public boolean S0;
    public boolean T0;
    public int U0;
    public boolean V0;
    public boolean W0;
    public boolean X0;
    public boolean Y0;
    public boolean Z0;

    /** Set by d_2.U0/V0 only when a different instance is passed. */
    public static StorageHelper d1;
    /** Set by d_2.U0/V0 on API 30 and above only. */
    public static SettingsHelper e1;
}
