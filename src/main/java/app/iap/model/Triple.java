package app.iap.model;

import java.io.Serializable;

public class Triple implements Serializable {
    int x,y,z;


    public Triple(){};

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Triple(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
