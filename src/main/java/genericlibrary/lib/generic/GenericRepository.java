/*
 * JPA repository base for Long-keyed entities; @NoRepositoryBean stops Spring Data instantiating
 * it.
 */
package genericlibrary.lib.generic;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GenericRepository<T extends GenericEntity<T>> extends JpaRepository<T,Long> {
}
