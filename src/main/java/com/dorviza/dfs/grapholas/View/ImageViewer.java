package com.dorviza.dfs.grapholas.View;

import java.awt.Dimension;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

/**
 * JavaFX node that shows one image centred in a fixed area. An image larger than the area is
 * shrunk to fit it; a smaller one is enlarged to fit only when scaleup is set. The aspect ratio is
 * always kept.
 */
public class ImageViewer extends StackPane {
	ImageView view = new ImageView();
	Dimension size;

	/**
	 * @param image the first image, or null
	 * @param scaleup true enlarges small images to the area
	 * @param size the area in pixels
	 */
	public ImageViewer(Image image, boolean scaleup, Dimension size) {
		this.size = size;
		setPrefSize(size.width, size.height);
		view.setPreserveRatio(true);
		view.setSmooth(true);
		getChildren().add(view);
		setImage(image, scaleup);
	}

	public void setImage(Image image, boolean scaleup) {
		view.setImage(image);
		if (image == null) return;
		boolean larger = image.getWidth() > size.width || image.getHeight() > size.height;
		if (larger || scaleup) {
			view.setFitWidth(size.width);
			view.setFitHeight(size.height);
		} else {
			view.setFitWidth(0);
			view.setFitHeight(0);
		}
	}
}
