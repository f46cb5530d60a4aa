/*
 * Combo box listing the names of all fonts in the local graphics environment, with a renderer that
 * draws each name in its own font.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

@SuppressWarnings("serial")
public class FontPicker extends JComboBox<Object> {

	private static final long serialVersionUID = 6318837637696371659L;

	public FontPicker(int size, boolean noSymbols) {
		setRenderer(new ComboBoxRenderer(size));
		GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font[] fonts = e.getAllFonts();

		for (Font f : fonts) {

			// With noSymbols, fonts that cannot display 'c' are not listed.
			if (noSymbols) {
				if (f.canDisplay('c')) {
					addItem(f.getFontName());
				}
			}
			else {
				addItem(f.getFontName());
			}
		}
	}

	class ComboBoxRenderer extends JLabel implements ListCellRenderer<Object> {

		private static final long serialVersionUID = -9103941548422312362L;

		/*
		 * Renders each font name in its own font, or in a default font if it
		 * can not display letters
		 */

		Font fDefault;
		int fontsize;

		public ComboBoxRenderer(int size) {
			fontsize = size;
			fDefault = new Font("Dialog.plain", Font.PLAIN, fontsize);
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			String sName = (String) value;
			// A font is built from the name at the renderer's size; if it cannot display 'a', the
			// name is drawn in Dialog instead so it stays readable.
			Font f = new Font(sName, Font.PLAIN, fontsize);

			if (f.canDisplay('a')) {
				setFont(f);
			}
			else {
				setFont(fDefault);
			}

			setText(sName);
			// Every row gets a fixed 200-pixel width and a height of fontsize + 5, so 20 pixels
			// for size 15.
			setPreferredSize(new Dimension(200, fontsize + 5));
			return this;
		}
	}
}
