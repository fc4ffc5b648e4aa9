package com.dorsaza.robert.comm.setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps calibrated parameters of one type in a file. */
public class ParamStore {
    private final String typeName;

    public ParamStore(String typeName) {
        this.typeName = typeName;
    }

    /** The stored parameters, or null when the file is missing, unreadable or of another type. */
    public Object load(String fileName) {
        File f = new File(fileName);
        if (!f.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return typeName.equals(in.readUTF()) ? in.readObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean save(String fileName, AudioCommParam param) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
            out.writeUTF(typeName);
            out.writeObject(param);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
