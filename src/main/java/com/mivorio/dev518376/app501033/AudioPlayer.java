package com.mivorio.dev518376.app501033;

public class AudioPlayer {

  /**
   * The states that the audio service reports by name.
   */
  public enum AudioState {
    Paused
  }
}
