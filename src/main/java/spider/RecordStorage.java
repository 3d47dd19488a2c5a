/*
 * Stores values in a midlet record store, one value per record, each encoded with
 * DataOutputStream, and reads them back in sequence. Callers open the store, write or read, then
 * close it. Every write appends a new record, and every read fetches the record at readIndex and
 * moves on, so reads must follow the order of the writes. Failures are caught, and reads then
 * return zero values.
 */
package spider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStorage
    {
        /**
         * Holds the next record ID to read. It starts at 1 because IDs in a new record store begin
         * at 1, so in a new store writeInt(500) then writeByte(3) make records 1 and 2, which
         * readInt and readByte return in that order.
         */
        int readIndex=1;

    RecordStore store;
    String storeName;

    public RecordStorage(String storeName) {
        this.storeName=storeName;
    }
    /** Open the specified store. If the store doesn't exist, it will be created */
    public int openStore() {
        int returnValue=0;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // getNextRecordID()-1 is the last ID handed out, which equals the record count only
            // while no record has been deleted. The method returns 0 for an empty store or a
            // failed open.
            returnValue=store.getNextRecordID()-1;
        }
        catch(Exception e) {

        }
        catch(Throwable ex) {
        }

        return returnValue;
    }
    /** Close the current store*/
    public void closeStore() {
        try {
            store.closeRecordStore();
            store=null;
        }
        catch (Exception e) {
        }

    }

    public void setReadIndex(int index) {
        this.readIndex=index;
    }
    public int getReadIndex() {
        return readIndex;
    }

    public void deleteStore() {
        try {
            if (store==null) {
                openStore();
            }
            // The store is closed before deletion because a record store cannot be deleted while
            // open. If it was not open, it is opened first only to get a handle for this close.
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
        }
        catch (Exception e) {
        }
    }


    public void writeByte(byte value)
        {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream out2 = new DataOutputStream(out);

                out2.writeByte(value);

                //Convert the output stream to a byte array and save in bestAllRecord
                out2.flush();
                byte bestAllRecord[]=out.toByteArray();
                store.addRecord(bestAllRecord,0,bestAllRecord.length);
            }
            catch (Exception e) {}
    }
    public void writeBytes(byte[] toStore,int howMany) {
        try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream out2 = new DataOutputStream(out);

                out2.write(toStore,0,howMany);

                //Convert the output stream to a byte array and save in bestAllRecord
                byte bestAllRecord[]=out.toByteArray();
                store.addRecord(bestAllRecord,0,bestAllRecord.length);
            } catch (Exception e) {
            }
    }
    public void writeInt(int value) {
        try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream out2 = new DataOutputStream(out);

                out2.writeInt(value);

                //Convert the output stream to a byte array and save in bestAllRecord
                byte bestAllRecord[]=out.toByteArray();
                store.addRecord(bestAllRecord,0,bestAllRecord.length);
            }
            catch (Exception e) {}
    }

    public byte readByte() {
        byte returnValue=0;
        try {
            // The post-increment moves on to the next record even when this read fails, so later
            // reads are not held back; any failure returns 0.
            ByteArrayInputStream z=new ByteArrayInputStream(store.getRecord(readIndex++));
            DataInputStream z2=new DataInputStream(z);
            returnValue=z2.readByte();
        }
        catch(Exception e) {}
        catch(Throwable ex) {}
        return returnValue;
    }

    public int readInt() {
        int returnValue=0;
        try {
            ByteArrayInputStream z=new ByteArrayInputStream(store.getRecord(readIndex++));
            DataInputStream z2=new DataInputStream(z);
            returnValue=z2.readInt();
        }
        catch(Exception e) {}
        catch(Throwable ex) {}
        return returnValue;
    }

    public byte[] readBytes(int length) {
        byte[] returnValue=new byte[length];
        try {
            ByteArrayInputStream z=new ByteArrayInputStream(store.getRecord(readIndex++));
            DataInputStream z2=new DataInputStream(z);
            // A record shorter than length ends in a caught exception and leaves the unfilled
            // bytes at zero.
            z2.readFully(returnValue,0,length);
        }
        catch(Exception e) {}
        catch(Throwable ex) {}
        return returnValue;
    }





}
