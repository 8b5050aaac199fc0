/*
 * Exposes the shared CRUD endpoints under /books for Book rows, through the repository passed to
 * the base controller.
 */
package genericlibrary.example;

import genericlibrary.lib.generic.GenericController;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/books")
public class BookController extends GenericController<Book> {

    public BookController(BookRepository repository) {
        super(repository);
    }
}
