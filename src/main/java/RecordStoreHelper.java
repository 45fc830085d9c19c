/*
 * Wraps one MIDP RecordStore opened by name. openStore creates the store if it is absent.
 * hasRecords reports whether it holds any record, writeRecord stores a string under a record id,
 * and readRecord returns it as a string. Errors are printed, not thrown, and openStore has to run
 * first because the other methods use store.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
  private RecordStore store;
  
  private String storeName = "";
  
  public final void openStore(String name) {
    this.storeName = name;
    try {
      this.store = RecordStore.openRecordStore(this.storeName, true);
    } catch (Exception e) {
      System.out.println("open " + this.storeName + " error");
    } 
  }
  
  public final boolean hasRecords() {
    try {
      if (this.store.getNumRecords() > 0)
        return true; 
    } catch (Exception e) {
      e.printStackTrace();
      try {
        this.store.closeRecordStore();
      } catch (Exception ex) {
        System.out.println("close " + this.storeName + " error");
      } 
    } 
    return false;
  }
  
  public final void writeRecord(int index, String value) {
    try {
      byte[] data = value.getBytes();
      // An id up to the current count overwrites that record; a larger id appends, and addRecord
      // picks the new id itself rather than using index.
      if (index <= this.store.getNumRecords()) {
        this.store.setRecord(index, data, 0, data.length);
      } else {
        this.store.addRecord(data, 0, data.length);
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  public final String readRecord(int index) {
    try {
      return new String(this.store.getRecord(index));
    } catch (Exception e) {
      e.printStackTrace();
      // Callers get null on any failure, such as an id that does not exist.
      return null;
    } 
  }
}
