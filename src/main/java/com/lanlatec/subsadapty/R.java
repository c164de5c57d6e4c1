package com.lanlatec.subsadapty;

public final class R {
  private R() {
    // no instance
  }
}
