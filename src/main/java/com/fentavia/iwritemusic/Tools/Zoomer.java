package com.fentavia.iwritemusic.Tools;

/**
 * Zoom helper that NotationView and iWMPageView hold as a field; neither calls it yet.
 */
public class Zoomer {
}
