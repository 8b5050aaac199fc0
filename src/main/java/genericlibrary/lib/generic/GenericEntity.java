/*
 * Base for JPA entities: each subclass table gets a generated id plus createdBy and updatedBy
 * columns.
 */
package genericlibrary.lib.generic;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class GenericEntity<T extends GenericEntity<T>> {

    /**
     * Assigned by the persistence provider on first save; there is no setter.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * GenericService.update overwrites this from the stored row.
     */
    private Long createdBy;

    private Long updatedBy;

    public Long getId() {
        return id;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public Long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }
}
