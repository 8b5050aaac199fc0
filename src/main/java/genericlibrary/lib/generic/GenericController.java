/*
 * Abstract REST base that gives each subclass controller the same create, read, update and delete
 * endpoints for one entity type T. Every handler passes the work to a single GenericService and
 * turns the result into a ResponseEntity: the entity itself when it succeeds, or a BasicResponse
 * whose text comes from MessageSource in the request's current locale. A subclass supplies either
 * a ready service or a repository, which gets wrapped in a service. The save and update handlers
 * read an optional "id" request header and stamp it on the entity as creator or updater before
 * saving.
 */
package genericlibrary.lib.generic;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * T is bound to GenericEntity<T> so that handlers can call setCreatedBy, setUpdatedBy and getId on
 * request bodies without knowing the concrete type.
 */
public abstract class GenericController<T extends GenericEntity<T>> {

    /**
     * The logger is keyed to GenericController, so errors from every subclass are logged under
     * this one category.
     */
    private final static Logger log = LoggerFactory.getLogger(GenericController.class);
    /**
     * Set once by whichever constructor runs; every handler goes through this instance.
     */
    private final GenericService<T> service;

    /**
     * Field injection happens after the constructor returns, so messageSource is still null inside
     * either constructor and only usable from the handlers.
     */
    @Autowired
    protected MessageSource messageSource;

    /**
     * Captured once when the class loads; the handlers call LocaleContextHolder.getLocale() on
     * each request instead.
     */
    protected final static Locale locale = LocaleContextHolder.getLocale();

    public GenericController(GenericService<T> service) {
        this.service = service;
    }

    public GenericController(GenericRepository<T> jpaRepository) {
        // The trailing braces make an anonymous subclass of GenericService around the given
        // repository, so the controller builds its own service instead of receiving one.
        this.service = new GenericService<T>(jpaRepository) {};
    }

    @GetMapping("/all/page")
    public ResponseEntity<Page<T>> getPage(Pageable pageable){
        // Spring binds the Pageable from the request's paging query parameters, and the whole
        // Page, including its totals, is returned unchanged.
        return ResponseEntity.ok(service.getPage(pageable));
    }

    @GetMapping("/all")
    public ResponseEntity<?> getAll(@RequestParam(defaultValue = "0") Integer pageNo,
                                           @RequestParam(defaultValue = "50") Integer pageSize) {
        try {
            // Pages are zero-based, so pageNo=2 and pageSize=50 select rows 100 to 149; only the
            // content list is returned, without totals.
            List<T> result = service.getPage(PageRequest.of(pageNo, pageSize)).getContent();

            // An empty page is still a non-null list, so it takes the 200 branch and returns [].
            if(result != null) {
                return ResponseEntity.ok(result);
            }else{
                return new ResponseEntity<>(
                        new BasicResponse(
                                HttpStatus.NOT_FOUND.value(),
                                messageSource.getMessage("getall.notfound", null, LocaleContextHolder.getLocale())),
                        HttpStatus.NOT_FOUND);
            }
        } catch (Exception e) {
            // PageRequest.of rejects a negative page or a size below one, so a request such as
            // pageSize=0 ends here as a 500 response.
            log.error("Error Inside GenericController.getAll(): {},{}", e, e.getMessage());
            return new ResponseEntity<>(
                    new BasicResponse(
                            HttpStatus.INTERNAL_SERVER_ERROR.value(),
                            messageSource.getMessage("getall.failed", null, LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * This method is a duplicate of the getAll() method but returns the raw list
     * of objects instead of a response entity.
     */
    public List<T> getCustomAll() {
        // Has no mapping annotation, so it can only be called from Java code; it delegates to
        // service.getAll with no paging and no error handling here.
        return service.getAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<?> getById(@PathVariable("id") Long id) {
        try {
            T fetchedObject = service.get(id);
            // A null result from service.get becomes 404, reusing the getall.notfound message key.
            if (fetchedObject != null) {
                return ResponseEntity.ok(fetchedObject);
            }
            return new ResponseEntity<>( new BasicResponse(HttpStatus.NOT_FOUND.value(),
                        messageSource.getMessage("getall.notfound", null, LocaleContextHolder.getLocale())),
                        HttpStatus.NOT_FOUND);
        } catch (Exception e) {
            // Unlike the other handlers, this branch writes no log entry before returning 500.
            return new ResponseEntity<>( new BasicResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                    messageSource.getMessage("getall.failed", null, LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @PutMapping("/update")
    public ResponseEntity<?> update(@RequestBody T updated, @RequestHeader Map<String, String> headers) {
        try {
            // The caller's id is stamped only when a header named id is present; a non-numeric
            // value makes Long.valueOf throw NumberFormatException, which the catch turns into
            // 500.
            if(headers != null && !headers.isEmpty() && headers.containsKey("id")) {
                Long userId = Long.valueOf(headers.get("id"));
                updated.setUpdatedBy(userId);
            }
            T savedObject = service.update(updated);
            // A null result from service.update is reported as 400 with operation.badrequest.
            if (savedObject != null) {
                return  ResponseEntity.ok(savedObject);
            }
            return new ResponseEntity<>(new BasicResponse(HttpStatus.BAD_REQUEST.value(),
                    messageSource.getMessage("operation.badrequest", null, LocaleContextHolder.getLocale())),
                    HttpStatus.BAD_REQUEST);
        } catch (Exception e) {
            // The two placeholders receive the exception object and then its message.
            log.error("Error Inside GenericController.update(): {},{}", e, e.getMessage());
            return new ResponseEntity<>(
                    new BasicResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                    messageSource.getMessage("operation.failed", null, LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * This method is a slight alternative to the update() method which instead
     * of returning the whole objects, returns a Success message.
     */
    @PutMapping("/update/custom")
    public ResponseEntity<?> updateReturnsSuccessOnly(@RequestBody T updated,
                    @RequestHeader Map<String, String> headers) {
        try {
            // Same header stamping as update(), so both endpoints record the updater the same way.
            if(headers != null && !headers.isEmpty() && headers.containsKey("id")) {
                Long userId = Long.valueOf(headers.get("id"));
                updated.setUpdatedBy(userId);
            }
            T savedObject = service.update(updated);
            if (savedObject != null) {
                // The body is the literal string Success, not a localized message and not the
                // saved entity.
                return  ResponseEntity.ok("Success");
            }
            return new ResponseEntity<>(new BasicResponse(HttpStatus.BAD_REQUEST.value(),
                    messageSource.getMessage("operation.badrequest", null, LocaleContextHolder.getLocale())),
                    HttpStatus.BAD_REQUEST);
        } catch (Exception e) {
            // Besides logging, the stack trace is also printed to standard error.
            log.error("Error inside update/custom: {},{}", e, e.getMessage()); e.printStackTrace();
            return new ResponseEntity<>(
                    new BasicResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                        messageSource.getMessage("operation.failed", null, LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @PostMapping("/save")
    public ResponseEntity<?> create(@RequestBody T created, @RequestHeader Map<String, String> headers) {
        try {
            // When the header is absent, createdBy keeps whatever value came in the request body.
            if(headers != null && !headers.isEmpty() && headers.containsKey("id")) {
                Long userId = Long.valueOf(headers.get("id"));
                created.setCreatedBy(userId);
            }
            // A null result from service.create is reported below as 400 rather than 500.
            T savedObject = service.create(created);
            if (savedObject != null) {
                return ResponseEntity.ok(savedObject);
            }
            return new ResponseEntity<>( new BasicResponse(HttpStatus.BAD_REQUEST.value(),
                    messageSource.getMessage("operation.badrequest", null, LocaleContextHolder.getLocale())),
                    HttpStatus.BAD_REQUEST);
        } catch (Exception e) {
            log.error("Error Inside GenericController.create(): {},{}", e, e.getMessage());
            return new ResponseEntity<>( new BasicResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                    messageSource.getMessage("operation.failed", null, LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * In order to save Data to the Database only and to return only the ID.
     */
    @PostMapping("/save/custom")
    public ResponseEntity<?> createReturnsIdOnly(@RequestBody T created,
                         @RequestHeader Map<String, String> headers) {
        try {
            if (headers != null && !headers.isEmpty() &&
                    headers.containsKey("id")) {
                Long userId = Long.valueOf(headers.get("id"));
                created.setCreatedBy(userId);
            }
            T savedObject = service.create(created);
            if (savedObject != null) {
                // Only the saved entity's id is sent back, so a new row with id 42 gives the body
                // 42.
                return ResponseEntity.ok(savedObject.getId());
            }
            return new ResponseEntity<>(new BasicResponse(
                    HttpStatus.BAD_REQUEST.value(),
                    messageSource.getMessage("operation.badrequest", null,
                            LocaleContextHolder.getLocale())),
                    HttpStatus.BAD_REQUEST);
        } catch (Exception e) {
            // Logged with the create() label, so failures here and in create() look the same in
            // the log.
            log.error("Error Inside GenericController.create(): {},{}", e,
                    e.getMessage());
            return new ResponseEntity<>(
                    new BasicResponse(
                            HttpStatus.INTERNAL_SERVER_ERROR.value(),
                            messageSource.getMessage("operation.failed", null,
                                    LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @DeleteMapping("/delete/{id}")
    public ResponseEntity<?> delete(@PathVariable("id") Long id) {
        try {
            // The service reports the outcome as a boolean: true gives 200 with operation.ok, and
            // false gives 400 with operation.badrequest.
            boolean deleted = service.delete(id);
            if (deleted) {
                return new ResponseEntity<>(new BasicResponse(HttpStatus.OK.value(),
                        messageSource.getMessage("operation.ok", null, LocaleContextHolder.getLocale())),
                        HttpStatus.OK);
            }
            return new ResponseEntity<>(
                    new BasicResponse(HttpStatus.BAD_REQUEST.value(),
                    messageSource.getMessage("operation.badrequest", null, LocaleContextHolder.getLocale())),
                    HttpStatus.BAD_REQUEST);
        } catch (Exception e) {
            // Only thrown exceptions reach this branch; a false result from the service was
            // already answered with 400.
            log.error("Error Inside GenericController.delete(): {},{}", e, e.getMessage());
            return new ResponseEntity<>(new BasicResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                    messageSource.getMessage("operation.failed", null, LocaleContextHolder.getLocale())),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
}
