package com.cn21.dualsim;

public final class R {
}
