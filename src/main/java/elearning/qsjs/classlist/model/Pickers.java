package elearning.qsjs.classlist.model;

/**
 * One row of a PickerDialog: the id of a class or course and the name shown for it.
 */
public class Pickers {
    private String id;
    private String name;

    public Pickers(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
