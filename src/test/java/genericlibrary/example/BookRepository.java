/*
 * Repository of Book rows, required by the BookController constructor.
 */
package genericlibrary.example;

import genericlibrary.lib.generic.GenericRepository;

public interface BookRepository extends GenericRepository<Book> {
}
