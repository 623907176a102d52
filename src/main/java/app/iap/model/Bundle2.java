/*
 * Holds a VocabularyGroup and a Receipt together with an id, a type, a show value and a header
 * Stub. There are getters and no setters, but the fields are package-private, so code in
 * app.iap.model can still change them.
 */
package app.iap.model;

public class Bundle2 {
    int id;
    VocabularyGroup group;
    Receipt receipt;
    String type;
    int show;
    Stub header;

    /**
     * Leaves the ints at zero and the references null.
     */
    public Bundle2(){};
    public int getId() {
        return id;
    }

    public int getShow() {
        return show;
    }

    public Stub getHeader() {
        return header;
    }

    public String getType() {
        return type;
    }

    public VocabularyGroup getGroup() {
        return group;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public Bundle2(int id, VocabularyGroup group, Receipt receipt, Stub header, String type, int show) {
        this.id = id;
        this.group = group;
        this.receipt = receipt;
        this.header = header;
        this.type = type;
        this.show = show;
    }
}
