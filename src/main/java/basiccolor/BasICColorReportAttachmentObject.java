package basiccolor;

/**
 * Data container class for a report file sent with the report mail: its name and contents.
 * 
 */
public class BasICColorReportAttachmentObject {
    private String name;
    private byte[] data;

    public BasICColorReportAttachmentObject(String name, byte[] data) {
        this.name = name;
        // The array is stored as given, so later changes by the caller show through getData.
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
