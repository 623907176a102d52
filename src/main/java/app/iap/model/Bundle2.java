package app.iap.model;

public class Bundle2 {
    int level;
    VocabularyGroup source;
    Receipt receipt;
    String label;
    int flags;
    Stub header;

    public Bundle2(){};
    public int getLevel() {
        return level;
    }

    public int getFlags() {
        return flags;
    }

    public Stub getHeader() {
        return header;
    }

    public String getLabel() {
        return label;
    }

    public VocabularyGroup getSource() {
        return source;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public Bundle2(int level, VocabularyGroup source, Receipt receipt, Stub header, String label, int flags) {
        this.level = level;
        this.source = source;
        this.receipt = receipt;
        this.header = header;
        this.label = label;
        this.flags = flags;
    }
}
