package com.dorviza.dfs.grapholas.framework.dfs.elements;

/**
 * Font face, size and style. The size is the height in pixels; the style takes the java.awt.Font
 * constants (PLAIN, BOLD, ITALIC).
 */
public class EgFont {
    private String name;

    private int size;

    private int style;

    public EgFont(String name, int size, int style) {
        this.name = name;
        this.size = size;
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }

    public int getStyle() {
        return style;
    }

    public String toString() {
        return this.getClass().getSimpleName() + "[name: " + name + ", size: " + size + ", style: " + style + "]";
    }
}
