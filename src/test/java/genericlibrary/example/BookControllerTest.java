/*
 * Starts the whole Spring Boot context and calls the /books endpoints through MockMvc, checking
 * status codes, JSON fields and message texts. Each test creates its own rows with the save helper
 * and checks them by the returned id or with contains. Rows left by other tests therefore do not
 * break the checks.
 */
package genericlibrary.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.MessageSource;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class BookControllerTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private MessageSource messages;

    @Autowired
    private BookController controller;

    /**
     * Marks the body as JSON so the request is read into a Book.
     */
    private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * Looks up the expected text from the message bundle in the default locale, so the check
     * follows the bundle rather than fixed strings.
     */
    private ResultMatcher message(String key) {
        return jsonPath("$.message").value(messages.getMessage(key, null, Locale.getDefault()));
    }

    /**
     * Stores a book as creator 1 and returns its new id, which the custom save endpoint sends back
     * as bare text. The title goes into the JSON unescaped, so it must not contain quotes.
     */
    private long save(String title) throws Exception {
        String id = mvc.perform(json(post("/books/save/custom"), "{\"title\":\"" + title + "\"}").header("id", "1"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return Long.parseLong(id);
    }

    @Test
    void saveSetsCreatedByAndNewId() throws Exception {
        // The id header value 7 is expected back as createdBy.
        mvc.perform(json(post("/books/save"), "{\"title\":\"Dune\"}").header("id", "7"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").isNumber())
                .andExpect(jsonPath("$.createdBy").value(7))
                .andExpect(jsonPath("$.title").value("Dune"));
    }

    @Test
    void saveCustomReturnsIdAndGetFindsIt() throws Exception {
        long id = save("Emma");
        mvc.perform(get("/books/" + id))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.title").value("Emma"))
                .andExpect(jsonPath("$.createdBy").value(1));
    }

    @Test
    void allListsRowsAndPageHonoursSize() throws Exception {
        long id = save("Ulysses");
        save("Walden");
        // Filters by id because the table may already hold other rows.
        mvc.perform(get("/books/all"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[?(@.id == " + id + ")].title").value("Ulysses"));
        // Page numbers start at zero, so page 1 of size 1 is the second row; the two saves above
        // make sure it exists.
        mvc.perform(get("/books/all/page?page=1&size=1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.content.length()").value(1))
                .andExpect(jsonPath("$.number").value(1))
                .andExpect(jsonPath("$.size").value(1));
        // Calls the controller directly, outside HTTP, to check the custom list method.
        assertThat(controller.getCustomAll()).extracting(Book::getTitle).contains("Ulysses", "Walden");
    }

    @Test
    void updateKeepsCreatedByAndSetsUpdatedBy() throws Exception {
        long id = save("Draft");
        // The body claims creator 99, but the stored creator 1 must survive.
        String body = "{\"id\":" + id + ",\"title\":\"Final\",\"createdBy\":99}";
        // Header 2 is expected as updatedBy, while createdBy stays 1 from the stored row.
        mvc.perform(json(put("/books/update"), body).header("id", "2"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.title").value("Final"))
                .andExpect(jsonPath("$.createdBy").value(1))
                .andExpect(jsonPath("$.updatedBy").value(2));
        // Without an id header, the custom update answers plain text instead of the entity.
        mvc.perform(json(put("/books/update/custom"), body))
                .andExpect(status().isOk())
                .andExpect(content().string("Success"));
        // Re-reading the row shows that the custom update also kept the creator.
        mvc.perform(get("/books/" + id)).andExpect(jsonPath("$.createdBy").value(1));
    }

    @Test
    void deleteRemovesTheRow() throws Exception {
        long id = save("Gone");
        mvc.perform(delete("/books/delete/" + id))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value(200))
                .andExpect(message("operation.ok"));
        // After the delete the row is gone, so the lookup gives 404.
        mvc.perform(get("/books/" + id)).andExpect(status().isNotFound());
    }

    @Test
    void unknownIdsAndBadHeadersAreRefused() throws Exception {
        // A missing row on read is 404, with the status also repeated in the body.
        mvc.perform(get("/books/999999"))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.status").value(404))
                .andExpect(message("getall.notfound"));
        // Updating an unknown id is a bad request, since the service returns null.
        mvc.perform(json(put("/books/update"), "{\"id\":999999,\"title\":\"X\"}"))
                .andExpect(status().isBadRequest())
                .andExpect(message("operation.badrequest"));
        // A body with no id is also refused before any lookup.
        mvc.perform(json(put("/books/update"), "{\"title\":\"X\"}"))
                .andExpect(status().isBadRequest());
        // Deleting an unknown id gives 400 because the service's delete returns false.
        mvc.perform(delete("/books/delete/999999"))
                .andExpect(status().isBadRequest())
                .andExpect(message("operation.badrequest"));
        // A header that is not a number makes the save fail with 500 and the generic failure
        // message.
        mvc.perform(json(post("/books/save"), "{\"title\":\"X\"}").header("id", "abc"))
                .andExpect(status().isInternalServerError())
                .andExpect(message("operation.failed"));
    }
}
