/*
 * Serializable, mutable holder of three ints, each with a getter and a setter. The full
 * constructor takes them in id, video, post order.
 */
package app.iap.model;

import java.io.Serializable;

public class Triple implements Serializable {
    int id,video,post;


    public Triple(){};

    public int getId() {
        return id;
    }

    public int getPost() {
        return post;
    }

    public int getVideo() {
        return video;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public Triple(int id, int video, int post) {
        this.id = id;
        this.video = video;
        this.post = post;
    }
}
