/*
 * Example entity adding a title column to the inherited id and creator fields.
 */
package genericlibrary.example;

import genericlibrary.lib.generic.GenericEntity;
import jakarta.persistence.Entity;

@Entity
public class Book extends GenericEntity<Book> {

    private String title;

    public String getTitle() {
        return title;
    }
}
