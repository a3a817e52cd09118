/*
 * Persists four products in one transaction, then runs the same two filter values through both
 * search paths. onFiltrarAll fills the whole result list, while onFiltrar prepares a lazy model
 * that is loaded one page at a time.
 */
package br.com.zalleto.filter.example;

import br.com.zalleto.filter.controller.FilterControllerEntity;
import br.com.zalleto.filter.service.FilterServiceBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.primefaces.model.SortOrder;

/**
 * Stores a few products, then searches them as a filter screen would.
 */
public class Exemplo {

    public static void main(String[] args) {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("exemplo");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // Prices are passed as text. Only the pens priced 2.50 and 2.75 are both named caneta and
        // at or under 10.
        for (Produto produto : Arrays.asList(new Produto(1L, "Caneta azul", "2.50"), new Produto(2L, "Caneta tinteiro", "89.90"),
                new Produto(3L, "Caderno", "15.00"), new Produto(4L, "Caneta vermelha", "2.75"))) {
            em.persist(produto);
        }
        // The products are committed before any filter query runs.
        em.getTransaction().commit();

        // The container's part: the FilterService bean on its EntityManager.
        FilterControllerEntity<Produto> filtro = new FilterControllerEntity<>(Produto.class, new FilterServiceBean(em));
        // Values are given as text. Produto's FilterConfig matches nome with CONTENHA and preco
        // with MENOR_IGUAL.
        filtro.setFilterModelValue("nome", "caneta");
        filtro.setFilterModelValue("preco", "10");

        filtro.onFiltrarAll();
        System.out.println("onFiltrarAll: " + filtro.getList());

        filtro.onFiltrar();
        // Loads the first page: offset 0, at most 10 rows, ordered by nome descending, with no
        // column filters.
        List<Produto> pagina = filtro.getLazyList().load(0, 10, "nome", SortOrder.DESCENDING, new HashMap<String, Object>());
        System.out.println("onFiltrar, first page of " + filtro.getLazyList().getRowCount() + ": " + pagina);

        em.close();
        emf.close();
    }
}
