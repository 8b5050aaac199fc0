/*
 * Thin CRUD layer over a GenericRepository. Reads return null when nothing is found, and delete
 * returns false in that case, so callers can choose the reply. Update keeps the row's original
 * creator.
 */
package genericlibrary.lib.generic;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public abstract class GenericService<T extends GenericEntity<T>> {

    private final GenericRepository<T> repository;

    public GenericService(GenericRepository<T> repository) {
        this.repository = repository;
    }

    public Page<T> getPage(Pageable pageable) {
        return repository.findAll(pageable);
    }

    public List<T> getAll() {
        return repository.findAll();
    }

    public T get(Long id) {
        // Returns null rather than throwing when no row has this id.
        return repository.findById(id).orElse(null);
    }

    public T create(T created) {
        return repository.save(created);
    }

    public T update(T updated) {
        // Checks for a null id first, so findById is never called with null; no id, or an unknown
        // id, gives null.
        T existing = updated.getId() == null ? null : get(updated.getId());
        if (existing == null) {
            return null;
        }
        // Ignores any createdBy the caller sent, e.g. 99 becomes the stored 1.
        updated.setCreatedBy(existing.getCreatedBy());
        return repository.save(updated);
    }

    public boolean delete(Long id) {
        // Returns false without deleting when no row has this id.
        if (!repository.existsById(id)) {
            return false;
        }
        repository.deleteById(id);
        return true;
    }
}
