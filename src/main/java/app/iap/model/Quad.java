/*
 * Serializable, mutable set of four int edges, each with a getter and a setter. The full
 * constructor takes them in left, top, right, bottom order, and nothing checks that left lies
 * below right or top below bottom.
 */
package app.iap.model;

import java.io.Serializable;

public class Quad implements Serializable {
    int left,top,right,bottom;

    public Quad(){};
    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public Quad(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
