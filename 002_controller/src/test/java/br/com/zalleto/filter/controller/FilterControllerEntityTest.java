/*
 * Runs FilterControllerEntity against the controller-test persistence unit, filled once with two
 * cities and five clients. The tests check the models built from the Cliente and ClienteResumo
 * annotations, and filtering through the plain list and the lazy data model. They also cover
 * default params from the constructor and from components, auto-complete and select items, saving
 * a user's visible fields, and the log and update-selector strings. All tests share the data and
 * the EntityManager; only savesTheVisibleFieldsOfAUserAndScreen opens a transaction.
 */
package br.com.zalleto.filter.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.zalleto.filter.controller.Cliente.Situacao;
import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelSelect;
import br.com.zalleto.filter.service.FilterServiceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.primefaces.model.DualListModel;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;

public class FilterControllerEntityTest {

    static EntityManager em;
    static FilterServiceBean service;
    /**
     * Kept as fields because one EntityManager returns its managed instances, so lookup results
     * can be compared with these very objects.
     */
    static Cidade sp = new Cidade(1L, "São Paulo"), rio = new Cidade(2L, "Rio de Janeiro");

    @BeforeAll
    static void store() {
        em = Persistence.createEntityManagerFactory("controller-test").createEntityManager();
        service = new FilterServiceBean(em);
        em.getTransaction().begin();
        // Ana 25 ATIVO 2020 São Paulo; Bruno 35 INATIVO 2021 Rio; Carla 45 ATIVO 2022 São Paulo;
        // Daniela 30 ATIVO 2023 São Paulo; Eduardo 50 INATIVO 2024 São Paulo. Clients 1 and 2 are
        // filial A, the rest B.
        for (Object o : Arrays.asList(sp, rio,
                new Cliente(1, "A", "Ana", 25, Situacao.ATIVO, "2020-01-10", sp),
                new Cliente(2, "A", "Bruno", 35, Situacao.INATIVO, "2021-05-01", rio),
                new Cliente(3, "B", "Carla", 45, Situacao.ATIVO, "2022-03-03", sp),
                new Cliente(4, "B", "Daniela", 30, Situacao.ATIVO, "2023-07-07", sp),
                new Cliente(5, "B", "Eduardo", 50, Situacao.INATIVO, "2024-02-02", sp))) {
            em.persist(o);
        }
        em.getTransaction().commit();
    }

    static List<String> names(List<FilterModel> models) {
        return models.stream().map(FilterModel::getName).collect(Collectors.toList());
    }

    static List<String> nomes(List<Cliente> clientes) {
        return clientes.stream().map(c -> c.nome).collect(Collectors.toList());
    }

    @Test
    void buildsModelsFromAnnotations() {
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service);
        // Visible fields follow their order values (nome 1, cadastro 2, idade 3, situacao 4,
        // cidade 6), with filial, which has no order, last; numero and bairro are hidden.
        assertEquals(Arrays.asList("nome", "cadastro", "idade", "situacao", "cidade", "filial"), names(c.getFilterEntity().getModels()));
        assertEquals(Arrays.asList("numero", "bairro"), names(c.getFilterEntity().getHiddenModels()));
        assertEquals("c", c.getFilterEntity().getRootEntityAlias());
        assertEquals(Arrays.asList("LEFT JOIN  c.cidade"), c.getFilterEntity().getJoinList());
        assertEquals("id.", c.getModelByName("filial").getFieldPath());
        assertEquals("id.", c.getFilterEntity().getHiddenModels().get(0).getFieldPath());
        assertEquals(Arrays.asList(Situacao.values()), c.getModelByName("situacao").getValues());
        assertSame(FilterModelSelect.class, c.getModelByName("cidade").getClass());

        FilterControllerEntity<ClienteResumo> resumo = new FilterControllerEntity<>(ClienteResumo.class, service);
        // For ClienteResumo, numero (order 5) moves into the visible list and only bairro stays
        // hidden; a lazy load with no values set returns all five clients.
        assertEquals(Arrays.asList("nome", "cadastro", "idade", "situacao", "numero", "cidade", "filial"), names(resumo.getFilterEntity().getModels()));
        assertEquals(Arrays.asList("bairro"), names(resumo.getFilterEntity().getHiddenModels()));
        assertEquals("endereco.", resumo.getFilterEntity().getHiddenModels().get(0).getFieldPath());
        assertEquals(5, resumo.getLazyList().load(0, 10, null, SortOrder.ASCENDING, Collections.emptyMap()).size());
    }

    @Test
    void filtersThroughTheListAndTheLazyModel() {
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service);
        // Bruno lacks an "a", Ana fails both the age of at least 30 and the date from 2021,
        // Eduardo is INATIVO, and everyone but Bruno lives in São Paulo, so Carla and Daniela
        // remain.
        c.setFilterModelValue("nome", "a");
        c.setFilterModelValue("idade", 30);
        c.setFilterModelCondition("idade", FilterCondition.MAIOR_IGUAL);
        c.setFilterModelDateValue("cadastro", java.sql.Date.valueOf("2021-01-01"));
        c.setFilterModelEnum("situacao", Situacao.ATIVO);
        c.setFilterModelValue("cidade", sp);
        c.onFiltrarAll();
        assertEquals(Arrays.asList("Carla", "Daniela"), nomes(c.getList()));

        // onFiltrar feeds the lazy model rather than the list, and loadAll returns the same two
        // clients.
        c.onFiltrar();
        assertEquals(Arrays.asList("Carla", "Daniela"), nomes(c.getLazyList().loadAll()));
        c.onFiltrar();
        FilterLazyDataModel<Cliente> lazy = c.getLazyList();
        // Sorting by c.nome descending reverses them, and a later loadAll still gives name order.
        assertEquals(Arrays.asList("Daniela", "Carla"), nomes(lazy.load(0, 10, "c.nome", SortOrder.DESCENDING, Collections.emptyMap())));
        assertEquals(Arrays.asList("Carla", "Daniela"), nomes(lazy.loadAll()));
        // A column filter of numero "3" narrows the result to Carla and sets the row count to 1;
        // the next load without it sets the count back to 2, so the count follows the last load.
        assertEquals(Arrays.asList("Carla"), nomes(lazy.load(0, 10, null, SortOrder.ASCENDING, Collections.singletonMap("numero", "3"))));
        assertEquals(1, lazy.getRowCount());
        assertEquals(Arrays.asList("Carla"), nomes(lazy.load(0, 1, "c.nome", SortOrder.ASCENDING, Collections.emptyMap())));
        assertEquals(2, lazy.getRowCount());
        // getRowKey and getRowData must lead back to the same instance from the last page loaded.
        Cliente daniela = lazy.load(1, 1, "c.nome", SortOrder.ASCENDING, Collections.emptyMap()).get(0);
        assertSame(daniela, lazy.getRowData(lazy.getRowKey(daniela)));
        assertEquals(Arrays.asList("Carla", "Daniela"), nomes(lazy.loadAll()));
        // The overload taking a SortMeta list, given an empty list, also returns both rows.
        assertEquals(2, lazy.load(0, 10, Collections.<SortMeta>emptyList(), Collections.emptyMap()).size());

        // onLimpar clears the list and the values; setting nome to "Ana" and then to null leaves
        // no single value, and with nothing set all five clients come back.
        c.onLimpar();
        assertNull(c.getList());
        assertNull(c.getModelByName("nome").getValue());
        assertNull(c.getFilterModelSingleValue("nome"));
        c.setFilterModelValue("nome", "Ana");
        c.setFilterModelValue("nome", null);
        assertNull(c.getFilterModelSingleValue("nome"));
        c.onFiltrarAll();
        assertEquals(5, c.getList().size());
    }

    @Test
    void appliesDefaultParamsAndLoadsSelectItems() {
        // A constructor default param limits every search to INATIVO, giving Bruno and Eduardo.
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service, null, null,
                new DefaultParam.Builder("situacao", Situacao.INATIVO).build());
        c.onFiltrarAll();
        assertEquals(Arrays.asList("Bruno", "Eduardo"), nomes(c.getList()));

        // loadSelectItens runs Cidade's id query ordered by name, so Rio (2) comes before São
        // Paulo (1), unaffected by the default param; that param does limit the list to one city.
        // Setting id to 1 then asks for São Paulo named Rio de Janeiro, which gives no rows.
        FilterControllerEntity<Cidade> cidades = new FilterControllerEntity<>(Cidade.class, service, null, null,
                new DefaultParam.Builder("nome", "Rio de Janeiro").build());
        cidades.loadSelectItens();
        assertEquals(Arrays.asList(2L, 1L), cidades.getModelByName("id").getValues());
        cidades.onFiltrarAll();
        assertEquals(1, cidades.getList().size());
        cidades.setFilterModelValue("id", 1L);
        cidades.onFiltrarAll();
        assertEquals(0, cidades.getList().size());
    }

    @Test
    void looksUpAutoComplete() {
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service);
        FilterModelSelect cidade = (FilterModelSelect) c.getModelByName("cidade");
        // Both sides are lowercased: "s%" matches only São Paulo, and "%o" matches both cities,
        // Rio first by name.
        assertEquals(Arrays.asList(sp), c.onFilterEntityListener(cidade, "s%"));
        assertEquals(Arrays.asList(rio, sp), c.onFilterEntityListener(cidade, "%o"));
    }

    @Test
    void runsTheCallsDrivenByComponents() {
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service);
        FilterModelSelect cidade = (FilterModelSelect) c.getModelByName("cidade");
        // Makes a component holding the cidade model as modelEntity current, and the one-argument
        // onFiltrar is expected to take its model from it; "r%" gives Rio.
        UIComponent autoComplete = Faces.current(null, "modelEntity", cidade);
        assertEquals(Arrays.asList(rio), c.onFiltrar("r%"));
        assertSame(cidade, autoComplete.getAttributes().get("modelEntity"));

        // A param without "for" must reach the filter entity; "for" cidade and "*" reach the
        // cidade model, the first renamed inicio; "outro" names no model and reaches neither; type
        // turns "30" into an Integer.
        c.loadDefaultParams(Arrays.asList(Faces.component("param", "idade", "value", "30", "type", "java.lang.Integer"),
                Faces.component("param", "nome", "value", "Rio%", "for", "cidade", "nameOfParameter", "inicio"),
                Faces.component("param", "id", "value", "1", "for", "outro"),
                Faces.component("param", "uf", "value", "SP", "for", "*")));
        assertEquals(Arrays.asList("idade"), c.getFilterEntity().getDefaultParams().stream().map(DefaultParam::getNameOfAttribute).collect(Collectors.toList()));
        assertEquals(Arrays.asList("inicio", "uf"), cidade.getDefaultParams().stream().map(DefaultParam::getNameOfParameter).collect(Collectors.toList()));
        // The default param idade = 30 leaves only Daniela.
        c.onFiltrarAll();
        assertEquals(Arrays.asList("Daniela"), nomes(c.getList()));

        // A type name that resolves to no class must fail with this message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> c.loadDefaultParams(Arrays.asList(Faces.component("param", "idade", "value", "1", "type", "nao.Existe"))));
        assertEquals("O type informado no componente filterQueryParam é inválido", e.getMessage());
    }

    @Test
    void savesTheVisibleFieldsOfAUserAndScreen() {
        // User 7 and screen 3 tie the saved field list to this controller.
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service, 7, 3);
        List<FilterModel> visible = Arrays.asList(c.getModelByName("nome"), c.getFilterEntity().getHiddenModels().get(0));
        c.setDualListModel(new DualListModel<>(new ArrayList<>(), visible));
        // Cancelling drops the edited target and restores the current visible models.
        c.onCancelDualListModel();
        assertEquals(c.getFilterEntity().getModels(), c.getDualListModel().getTarget());

        c.setDualListModel(new DualListModel<>(new ArrayList<>(), visible));
        em.getTransaction().begin();
        // Saving writes through em, so the test opens and commits the transaction itself.
        c.onSaveDualListModel();
        em.getTransaction().commit();
        FilterControllerEntity<Cliente> again = new FilterControllerEntity<>(Cliente.class, service, 7, 3);
        // A fresh controller for the same user and screen reads the saved list: nome and numero as
        // chosen, plus filial, which is expected visible though not picked; all other fields,
        // bairro included, become hidden.
        assertEquals(Arrays.asList("nome", "filial", "numero"), names(again.getFilterEntity().getModels()));
        assertEquals(Arrays.asList("cadastro", "idade", "situacao", "cidade", "bairro"), names(again.getFilterEntity().getHiddenModels()));
    }

    @Test
    void writesTheLogAndTheUpdateSelectors() {
        FilterControllerEntity<Cliente> c = new FilterControllerEntity<>(Cliente.class, service, null, null,
                new DefaultParam.Builder("situacao", Situacao.INATIVO).build());
        // A null date leaves cadastro empty; the log lists the default param first and then only
        // the models with values, each as "name:value;".
        c.setFilterModelDateValue("cadastro", null);
        c.getModelByName("nome").setValue("Ana");
        assertEquals("Parâmetros->[situacao:INATIVO;nome:Ana;]", c.toStringToLog());
        // A plain id becomes an @([id$=...]) selector, while an id with a colon or an existing
        // @(...) selector passes through unchanged.
        assertEquals("@([id$=grid]),form:tabela,@([id$=x])", c.convertUpdateFields("grid,form:tabela,@([id$=x])"));
    }
}
