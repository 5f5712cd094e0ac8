// Stand-in for FBReader's book (org.geometerplus.fbreader.book): a book file and its title.
package org.geometerplus.fbreader.book;

import java.io.File;

public class Book {
    private final String myPath;
    private String myTitle;

    public Book(String path) {
        myPath = path;
        myTitle = new File(path).getName();
    }

    public String getPath() {
        return myPath;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }
}
