package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;

/**
 * sort a array item
 *
 */
public class QSort {
	// quickSort helper method for the ascending order
	public void sort(String item1[], int item2[]) {
		// Sorts item1 ascending and moves item2 entries in step with it, so item2 must be at least
		// as long as item1. An empty item1 gives higherIndex -1 and returns at once.
		quickSort(item1, item2, 0, item1.length - 1);
	}

	public void quickSort(String numArray[], int numArray2[], int lowerIndex, int higherIndex) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		String pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			// Equal keys stop both scans and are swapped, so equal elements can end up on either
			// side. The order of equal keys is not preserved.
			while (i < higherIndex && numArray[i].compareTo(pivot) < 0) {
				i++;
			}
			while (j > lowerIndex && numArray[j].compareTo(pivot) > 0) {
				j--;
			}
			if (i <= j) {
				swap(numArray, numArray2, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, numArray2, lowerIndex, j);
		// After partitioning, entries lowerIndex..j are no greater than the pivot and
		// i..higherIndex are no smaller. Anything between j and i equals the pivot and is already
		// in place.
		if (i < higherIndex)
			quickSort(numArray, numArray2, i, higherIndex);
	}

	/**
	 * Both arrays are swapped at the same positions so each key keeps its paired value.
	 */
	private void swap(String numArray[], int numArray2[], int i, int j) {
		String temp1 = numArray[i];
		int temp2 = numArray2[i];
		numArray[i] = numArray[j];
		numArray2[i] = numArray2[j];
		numArray[j] = temp1;
		numArray2[j] = temp2;
	}

	// quickSort helper method for the ascending order
	public void quickSort(int numArray[], int numArray2[], int lowerIndex, int higherIndex) {

		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		int pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && numArray[i] < pivot) {
				i++;
			}
			while (j > lowerIndex && numArray[j] > pivot) {
				j--;
			}
			if (i <= j) {
				swap(numArray, numArray2, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, numArray2, lowerIndex, j);
		if (i < higherIndex)
			quickSort(numArray, numArray2, i, higherIndex);
	}

	private void swap(int numArray[], int numArray2[], int i, int j) {
		int temp1 = numArray[i];
		int temp2 = numArray2[i];
		numArray[i] = numArray[j];
		numArray2[i] = numArray2[j];
		numArray[j] = temp1;
		numArray2[j] = temp2;
	}

	/**
	 * Example: item1 {5,1,4} with item2 {10,20,30} becomes {1,4,5} with {20,30,10}.
	 */
	public void sort(int item1[], int item2[]) {
		quickSort(item1, item2, 0, item1.length - 1);
	}

	public void quickSort(String numArray[], int lowerIndex, int higherIndex) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		String pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && numArray[i].compareTo(pivot) < 0) {
				i++;
			}
			while (j > lowerIndex && numArray[j].compareTo(pivot) > 0) {
				j--;
			}
			if (i <= j) {
				swap(numArray, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, lowerIndex, j);
		if (i < higherIndex)
			quickSort(numArray, i, higherIndex);
	}

	private void swap(String numArray[], int i, int j) {
		String temp = numArray[i];
		numArray[i] = numArray[j];
		numArray[j] = temp;
	}

	public void sort(String item[]) {
		quickSort(item, 0, item.length - 1);
	}

	/**
	 * Rows are ordered by column 0 only.
	 */
	public void quickSort(String[][] numArray, int lowerIndex, int higherIndex) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		String pivot = numArray[(lowerIndex + higherIndex) / 2][0];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && numArray[i][0].compareTo(pivot) < 0) {
				i++;
			}
			while (j > lowerIndex && numArray[j][0].compareTo(pivot) > 0) {
				j--;
			}
			if (i <= j) {
				swap(numArray, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, lowerIndex, j);
		if (i < higherIndex)
			quickSort(numArray, i, higherIndex);
	}

	/**
	 * Only columns 0 and 1 are exchanged, so every row needs at least two entries, and any further
	 * columns stay with their old row position.
	 */
	private void swap(String[][] numArray, int i, int j) {
		String temp = numArray[i][0];
		String temp2 = numArray[i][1];
		numArray[i][0] = numArray[j][0];
		numArray[j][0] = temp;
		numArray[i][1] = numArray[j][1];
		numArray[j][1] = temp2;
	}

	public void sort(String item[][]) {
		quickSort(item, 0, item.length - 1);
	}

	public void sort(DBox[] boxes) {
		sort(boxes, true);
	}

	/**
	 * With flag true, boxes are ordered by y ascending; with false, by x ascending.
	 */
	public void sort(DBox[] boxes, boolean flag) {
		quickSort(boxes, 0, boxes.length - 1, flag);
	}

	/**
	 * Both slots receive new DBox objects built from x, y, width, height and type. References held
	 * elsewhere therefore no longer point into the array.
	 */
	private void swap(DBox[] numArray, int i, int j) {
		DBox temp = new DBox(numArray[i].getX().doubleValue(), numArray[i].getY().doubleValue(), numArray[i]
				.getWidth().doubleValue(), numArray[i].getHeight().doubleValue(), numArray[i].getType());
		numArray[i] = new DBox(numArray[j].getX().doubleValue(), numArray[j].getY().doubleValue(), numArray[j]
				.getWidth().doubleValue(), numArray[j].getHeight().doubleValue(), numArray[j].getType());
		numArray[j] = temp;
	}

	public void quickSort(DBox[] numArray, int lowerIndex, int higherIndex, boolean flag) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		DBox pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && compareTo(numArray[i], pivot, flag) < 0) {
				i++;
			}
			while (j > lowerIndex && compareTo(numArray[j], pivot, flag) > 0) {
				j--;
			}
			if (i <= j) {
				swap(numArray, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, lowerIndex, j, flag);
		if (i < higherIndex)
			quickSort(numArray, i, higherIndex, flag);
	}

	/**
	 * Only the sign of the difference is used by the partition loops.
	 */
	private double compareTo(DBox item1, DBox item2, boolean flag) {
		double result = 0;
		if (flag) {
			result = item1.getY().doubleValue() - item2.getY().doubleValue();
		} else
			result = item1.getX().doubleValue() - item2.getX().doubleValue();
		return result;
	}

	/**
	 * Defaults to ordering by y.
	 */
	public void sort(DPoint[] pts) {
		sort(pts, true);
	}

	public void sort(DPoint[] pts, boolean flag) {
		quickSort(pts, 0, pts.length - 1, flag);
	}

	private void swap(DPoint[] numArray, int i, int j) {
		DPoint temp = numArray[i];
		numArray[i] = numArray[j];
		numArray[j] = temp;
	}

	public void quickSort(DPoint[] numArray, int lowerIndex, int higherIndex, boolean flag) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		DPoint pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && compareTo(numArray[i], pivot, flag) < 0) {
				i++;
			}
			while (j > lowerIndex && compareTo(numArray[j], pivot, flag) > 0) {
				j--;
			}
			if (i <= j) {
				swap(numArray, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, lowerIndex, j, flag);
		if (i < higherIndex)
			quickSort(numArray, i, higherIndex, flag);
	}

	private double compareTo(DPoint item1, DPoint item2, boolean flag) {
		double result = 0;
		if (flag) {
			result = item1.getY().doubleValue() - item2.getY().doubleValue();
		} else
			result = item1.getX().doubleValue() - item2.getX().doubleValue();
		return result;
	}

	public void quickSort(int[] numArray, int lowerIndex, int higherIndex) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		int pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && numArray[i] < pivot) {
				i++;
			}
			while (j > lowerIndex && numArray[j] > pivot) {
				j--;
			}
			if (i <= j) {
				swap(numArray, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, lowerIndex, j);
		if (i < higherIndex)
			quickSort(numArray, i, higherIndex);
	}

	private void swap(int[] numArray, int i, int j) {
		int temp = numArray[i];
		numArray[i] = numArray[j];
		numArray[j] = temp;
	}

	public void sort(int[] num) {
		quickSort(num, 0, num.length - 1);
	}

	public void sort(UvPlateElement[] element) {
		quickSort(element, 0, element.length - 1);
	}

	/**
	 * The array ends up holding clones, not the original elements, so outside references to those
	 * elements are detached from the array.
	 */
	private void swap(UvPlateElement[] numArray, int i, int j) {
		try {
			UvPlateElement temp = numArray[i].clone();
			numArray[i] = numArray[j].clone();
			numArray[j] = temp.clone();
		} catch (Exception e) {
		}
	}

	public void quickSort(UvPlateElement[] numArray, int lowerIndex, int higherIndex) {
		int i = lowerIndex;
		int j = higherIndex;
		// nothing to sort for fewer than two elements
		if (higherIndex <= lowerIndex)
			return;
		// select pivot point value of middle index location of array
		UvPlateElement pivot = numArray[(lowerIndex + higherIndex) / 2];
		// Divide into two arrays
		while (i <= j) {
			while (i < higherIndex && compareTo(numArray[i], pivot) < 0) {
				i++;
			}
			while (j > lowerIndex && compareTo(numArray[j], pivot) > 0) {
				j--;
			}
			if (i <= j) {
				swap(numArray, i, j);
				// move index to next position on both sides
				i++;
				j--;
			}
		}
		// call quickSort method recursively
		if (lowerIndex < j)
			quickSort(numArray, lowerIndex, j);
		if (i < higherIndex)
			quickSort(numArray, i, higherIndex);
	}

	/**
	 * Orders by name using String.compareTo, which is lexicographic by UTF-16 code unit. A null
	 * name throws NullPointerException.
	 */
	private double compareTo(UvPlateElement item1, UvPlateElement item2) {
		return item1.name.compareTo(item2.name);
	}

}
