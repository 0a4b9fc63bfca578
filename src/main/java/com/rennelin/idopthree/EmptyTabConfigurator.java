package com.rennelin.idopthree;

import e.d.a.e.x.b;

public final class EmptyTabConfigurator implements b.b_2 {
    public static final EmptyTabConfigurator instance = new EmptyTabConfigurator();
}
