package com.ralbenor.serverconfig;

public final class R {
  private R() {
  }

}
