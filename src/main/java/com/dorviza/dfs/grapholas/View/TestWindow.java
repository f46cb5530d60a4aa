/*
 * Plain AWT frame whose only setup is a 300x300 size.
 */
package com.dorviza.dfs.grapholas.View;

import java.awt.Frame;

class TestWindow extends Frame {
    public TestWindow() {
        setSize(300,300);
    }
  }
