/*
 * Orders a Vector of JobElement by a text key chosen by col: for 3 it is the brand of the first
 * image element, for 4 the resolution, and otherwise the job name. The constructor copies the
 * elements into arr and quicksorts them without regard to case, descending when dir is true. For
 * any col but 4 it then cuts the sorted array into runs of equal keys. Each run of two or more is
 * re-sorted by resolution ascending through a nested Sort, and the runs are joined back into arr,
 * which holds the result.
 */
package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;

import java.util.Vector;

public class Sort {

  JobElement arr[];
  boolean descend = false;
  int col = 1;

  public Sort(Vector<JobElement> com1, int col, boolean dir) {
    this.col = col;

    arr = new JobElement[com1.size()];
    for (int n = 0; n < com1.size(); n++) {
      JobElement l = com1.elementAt(n);
      arr[n] = l;
    }
    descend = dir;
    sort(arr);

    if (col != 4) {

      // Example: job names b, A, a sorted ascending give the runs [A, a] and [b], since equality
      // ignores case; only the first run has two elements, so only it is re-sorted by resolution.
      Vector<Vector<JobElement>> flavors = splitByIdentifier(arr, col);
      flavors = sortJobs(flavors);
      mergeArray(flavors);
    }
  }

  private void mergeArray(Vector<Vector<JobElement>> flavors) {
    int size = arr.length;
    // Each element sits in exactly one run, so cnt ends at size and every slot is filled.
    arr = new JobElement[size];

    int cnt = 0;

    for (int n = 0; n < flavors.size(); n++) {

      Vector<JobElement> tmp = flavors.elementAt(n);
      for (int i = 0; i < tmp.size(); i++) {
        arr[cnt] = tmp.elementAt(i);
        cnt++;
      }
    }

  }

  private Vector<Vector<JobElement>> sortJobs(Vector<Vector<JobElement>> flavors) {

    for (int n = 0; n < flavors.size(); n++) {
      Vector<JobElement> tmp = flavors.elementAt(n);

      if (tmp.size() > 1) {
        // col 4 skips the splitting step, so the nested Sort does not recurse any further.
        Sort so = new Sort(tmp, 4, false);

        Vector<JobElement> t = new Vector<JobElement>();
        for (int i = 0; i < so.arr.length; i++)
          t.addElement(so.arr[i]);

        flavors.setElementAt(t, n);
      }
    }

    return flavors;
  }

  private Vector<Vector<JobElement>> splitByIdentifier(JobElement a[], int identifier) {
    Vector<Vector<JobElement>> flavors = new Vector<Vector<JobElement>>();
    Vector<JobElement> tmp = new Vector<JobElement>();
    String ident = null;

    for (int n = 0; n < a.length; n++) {
      JobElement je = a[n];
      String s = getString(je);

      if (ident != null && ident.equalsIgnoreCase(s) ) {
        tmp.addElement(je);
      }
      else {
        if (tmp.size() > 0) {
          flavors.addElement(tmp);
          tmp = new Vector<JobElement>();
        }
        tmp.addElement(je);
        ident = s;
      }
    }
    if (tmp.size() > 0) {
      flavors.addElement(tmp);
    }
    return flavors;
  }

  public void quickSort(JobElement a[], int lo0, int hi0) {
    int lo = lo0;
    int hi = hi0;

    // An empty or one-element range does nothing, so an empty Vector leaves arr empty.
    if (hi0 > lo0) {
      JobElement mid = a[(lo0 + hi0) / 2];

      while (lo <= hi) {
        while ( (lo < hi0) && isLess(a[lo], mid)) {
          ++lo;
        }

        while ( (hi > lo0) && isGreater(a[hi], mid)) {
          --hi;
        }

        // Hoare-style partition around the middle element; after the loop hi is below lo, and the
        // two sub-ranges are then sorted recursively.
        if (lo <= hi) {
          swap(a, lo, hi);
          ++lo;
          --hi;
        }
      }

      if (lo0 < hi) {
        quickSort(a, lo0, hi);
      }

      if (lo < hi0) {
        quickSort(a, lo, hi0);
      }
    }
  }

  private String getString(JobElement a1) {

    String s1 = a1.jobname;

    if (col == 3) {
      ImageElement ie1 = a1.firstElement();
      s1 = ie1.getJDFObject().brand;
      if (s1 == null)
        s1 = "";
    }
    else if (col == 4) {
      ImageElement ie1 = a1.firstElement();
      // Resolution is compared by its string form, so a value such as 1200 sorts before 300 in
      // ascending order.
      s1 = "" + ie1.getJDFObject().resolution;
      if (s1 == null)
        s1 = "";
    }
    return s1;
  }

  private boolean isLess(JobElement a1, JobElement a2) {

    boolean ret = false;

    String s1 = getString(a1);
    String s2 = getString(a2);

    // A null key is never treated as less.
    if (s1 == null || s2 == null)
      return ret;

    if (descend) {
      ret = s1.compareToIgnoreCase(s2) > 0;
    }
    else {
      ret = s1.compareToIgnoreCase(s2) < 0;
    }

    return ret;
  }

  private boolean isGreater(JobElement a1, JobElement a2) {
    boolean ret = false;

    String s1 = getString(a1);
    String s2 = getString(a2);
    if (descend) {
      ret = s1.compareToIgnoreCase(s2) < 0;
    }
    else {
      ret = s1.compareToIgnoreCase(s2) > 0;
    }

    return ret;

  }

  private void swap(JobElement a[], int i, int j) {
    JobElement T = getLine(a[i]);
    a[i] = getLine(a[j]);
    a[j] = T;
  }

  private JobElement getLine(JobElement l) {
    return l;
  }

  public void sort(JobElement a[]) {
    quickSort(a, 0, a.length - 1);
  }
}
