/*
 * Runs FilterServiceBean against the filter-test persistence unit, filled once before all tests
 * with four Pessoa rows and three Documento rows. Each test builds FilterEntity or
 * FilterModelSelect objects and checks the names or counts that come back. The tests cover text,
 * interval, list and enum conditions; templates with $P, $E and $R markers; sorting and paging;
 * result types built from another query type; default parameters; auto-complete lookups; and
 * saving a user's field list. All tests share the data and the EntityManager, and only
 * savesAndReadsTheFieldList writes, to FilterUserField, so the Pessoa results do not depend on
 * test order.
 */
package br.com.zalleto.filter.service;

import static br.com.zalleto.filter.utils.FilterUtilsTest.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zalleto.filter.model.DefaultParam;
import br.com.zalleto.filter.model.FilterCondition;
import br.com.zalleto.filter.model.FilterEntity;
import br.com.zalleto.filter.model.FilterModel;
import br.com.zalleto.filter.model.FilterModelEnum;
import br.com.zalleto.filter.model.FilterModelSelect;
import br.com.zalleto.filter.service.Pessoa.Situacao;
import br.com.zalleto.filter.utils.FilterEntityBuilder;
import br.com.zalleto.filter.utils.FilterQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FilterServiceBeanTest {

    static EntityManager em;
    static FilterServiceBean service;

    @BeforeAll
    static void store() {
        // Outside a container the test begins and commits the transaction itself; the seven rows
        // persisted here are the whole dataset every check below counts against.
        em = Persistence.createEntityManagerFactory("filter-test").createEntityManager();
        service = new FilterServiceBean(em);
        em.getTransaction().begin();
        // Ana is 25 and ATIVO, Bruno 35 INATIVO, Carla 45 ATIVO, Daniel 30 INATIVO; Ana owns
        // documents 11 and 22, Bruno owns 33.
        Pessoa ana = new Pessoa(1L, "Ana Silva", 25, Situacao.ATIVO);
        Pessoa bruno = new Pessoa(2L, "Bruno Souza", 35, Situacao.INATIVO);
        for (Object o : Arrays.asList(ana, bruno, new Pessoa(3L, "Carla Silveira", 45, Situacao.ATIVO),
                new Pessoa(4L, "Daniel Lima", 30, Situacao.INATIVO),
                new Documento("RG", "11", ana), new Documento("CPF", "22", ana), new Documento("RG", "33", bruno))) {
            em.persist(o);
        }
        em.getTransaction().commit();
    }

    static FilterEntity pessoas(FilterModel... models) {
        // Wraps the models in a new ArrayList, so the entity gets a resizable list rather than the
        // fixed-size one from Arrays.asList.
        return new FilterEntityBuilder().queryType(Pessoa.class).models(new ArrayList<>(Arrays.asList(models))).build();
    }

    static List<String> nomes(List<?> pessoas) {
        // Sorting makes the checks independent of the row order the query returns.
        return pessoas.stream().map(p -> ((Pessoa) p).getNome()).sorted().collect(Collectors.toList());
    }

    /**
     * Builds an enum model by hand with the settings the enum tests rely on: every Situacao
     * constant as a choice and the SEQUENCIA condition; value may be a constant's name or a list
     * of constants.
     */
    static FilterModelEnum situacao(Object value) {
        FilterModelEnum model = new FilterModelEnum();
        model.setName("situacao");
        model.setFieldPath("");
        model.setEnumClass(Situacao.class);
        model.setEnumId("ordinal");
        model.setValues(Arrays.asList(Situacao.values()));
        model.setCondition(FilterCondition.SEQUENCIA);
        model.setValue(value);
        return model;
    }

    @Test
    void filtersByTextIntervalAndList() {
        // "SIL" matches Ana Silva and Carla Silveira; ages 20 to 40 drop Carla (45); ids 1 or 3
        // keep Ana and Carla; the situacao value " " is blank and adds no condition. Only Ana
        // passes all of them, hence one name and a count of 1.
        FilterModel idade = model("idade", Integer.class, FilterCondition.INTERVALO, "20");
        idade.setValue2("40");
        FilterEntity filter = pessoas(model("nome", String.class, FilterCondition.CONTENHA, "SIL"), idade,
                model("id", Long.class, FilterCondition.SEQUENCIA, new ArrayList<>(Arrays.asList("1", "3"))),
                model("situacao", Situacao.class, FilterCondition.IGUAL, " "));
        assertEquals(Arrays.asList("Ana Silva"), nomes(service.getEntityFiltered(filter)));
        assertEquals(1, service.getEntityFilteredCount(filter));
    }

    @Test
    void filtersByEnumSingleAndList() {
        // The value is given first as the text "INATIVO" and then as a one-item list, and both
        // must pick Bruno and Daniel; a list of both constants matches all four people.
        assertEquals(Arrays.asList("Bruno Souza", "Daniel Lima"), nomes(service.getEntityFiltered(pessoas(situacao("INATIVO")))));
        assertEquals(Arrays.asList("Bruno Souza", "Daniel Lima"), nomes(service.getEntityFiltered(pessoas(situacao(Arrays.asList(Situacao.INATIVO))))));
        assertEquals(4, service.getEntityFiltered(pessoas(situacao(Arrays.asList(Situacao.ATIVO, Situacao.INATIVO)))).size());
    }

    @Test
    void countsByIdAndEmbeddedIdAndResultExpression() {
        // With no models, every Pessoa is counted, and the Documento count works although its id
        // is an embedded pair.
        assertEquals(4, service.getEntityFilteredCount(pessoas()));
        assertEquals(3, service.getEntityFilteredCount(new FilterEntityBuilder().queryType(Documento.class).build()));
        FilterEntity documentosDaAna = new FilterEntityBuilder().queryType(Documento.class).build();
        // The join names each document's owner p, and aliasOfAttribute makes the default param
        // compare p.nome, so only Ana's two documents are counted.
        documentosDaAna.addJoinList("JOIN FETCH rootEntity.pessoa p");
        documentosDaAna.addDefaultParam(new DefaultParam.Builder("nome", "Ana Silva").aliasOfAttribute("p").build());
        assertEquals(2, service.getEntityFilteredCount(documentosDaAna));

        // With numero "33" and idade null, one person is expected: Bruno, the owner of document
        // 33; the idade block must drop out because its value is empty.
        FilterEntity custom = new FilterEntityBuilder().queryType(Pessoa.class).resultType(Pessoa.class)
                .query("SELECT $R{[p]} FROM Pessoa p WHERE $E{(SELECT d FROM Documento d WHERE d.pessoa = p AND $P{[numero][d.id.numero][:numero]})} AND $P{[idade][p.idade][:idade]}")
                .models(new ArrayList<>(Arrays.asList(model("numero", String.class, FilterCondition.IGUAL, "33"),
                        model("idade", Integer.class, FilterCondition.MAIOR, null)))).build();
        assertEquals(1, service.getEntityFilteredCount(custom));
        assertEquals(Arrays.asList("Bruno Souza"), nomes(service.getEntityFiltered(0, 10, null, true, custom)));
        // With numero cleared and idade above 30, the count is 2 (Bruno 35 and Carla 45); Carla
        // owns no document, so the $E block, whose only parameter is now empty, must vanish as a
        // whole.
        custom.getModels().get(0).setValue(null);
        custom.getModels().get(1).setValue("30");
        assertEquals(2, service.getEntityFilteredCount(custom));
    }

    @Test
    void sortsAndPages() {
        // Sorted by idade descending, the ages run 45, 35, 30, 25; skipping one row and taking two
        // gives Bruno and Daniel.
        List<Pessoa> page = service.getEntityFiltered(1, 2, "idade", false, pessoas());
        assertEquals(Arrays.asList("Bruno Souza", "Daniel Lima"), page.stream().map(Pessoa::getNome).collect(Collectors.toList()));
        // With a custom query, the sort field carries that query's alias, p.nome; ages over 26
        // leave Bruno, Carla and Daniel, listed here in descending name order.
        FilterEntity custom = new FilterEntityBuilder().queryType(Pessoa.class).query("SELECT p FROM Pessoa p WHERE 26 < p.idade").build();
        assertEquals(Arrays.asList("Daniel Lima", "Carla Silveira", "Bruno Souza"), service.getEntityFiltered(0, 10, "p.nome", false, custom).stream().map(p -> ((Pessoa) p).getNome()).collect(Collectors.toList()));
    }

    @Test
    void buildsResultTypeFromAnotherQueryType() {
        // resultType differs from queryType, so the rows come back as PessoaResumo; an age of at
        // least 45 leaves only Carla.
        FilterEntity filter = new FilterEntityBuilder().queryType(Pessoa.class).resultType(PessoaResumo.class)
                .models(new ArrayList<>(Arrays.asList(model("idade", Integer.class, FilterCondition.MAIOR_IGUAL, "45")))).build();
        List<PessoaResumo> result = service.getEntityFiltered(filter);
        assertEquals("Carla Silveira", result.get(0).nome);
        assertEquals(1, result.size());
    }

    @Test
    void appliesDefaultParams() {
        FilterEntity filter = pessoas();
        // "%Silv%" keeps Ana and Carla; ages 25, 30 and 45 keep Ana, Daniel and Carla; ATIVO keeps
        // Ana and Carla. Pessoa has no cidade field, so the query only succeeds if the param bound
        // by forInput to the input "cidade" is kept out of this query.
        filter.addDefaultParam(new DefaultParam.Builder("nome", "%Silv%").build());
        filter.addDefaultParam(new DefaultParam.Builder("idade", new ArrayList<>(Arrays.asList(25, 30, 45))).build());
        filter.addDefaultParam(new DefaultParam.Builder("situacao", Situacao.ATIVO).build());
        filter.addDefaultParam(new DefaultParam.Builder("cidade", "Rio").forInput("cidade").build());
        assertEquals(Arrays.asList("Ana Silva", "Carla Silveira"), nomes(service.getEntityFiltered(filter)));
    }

    @Test
    void looksUpAutoCompleteAndSelectItems() {
        FilterModelSelect select = new FilterModelSelect();
        select.setType(Pessoa.class);
        // :param takes the typed text and :ativo the default param renamed by nameOfParameter;
        // "outro" has no placeholder and must be skipped. "%a%" matches Ana and Carla among the
        // ATIVO people, and maxResult 1 keeps only the first by name.
        select.setQuery("SELECT p FROM Pessoa p WHERE LOWER(p.nome) LIKE LOWER(:param) AND p.situacao = :ativo ORDER BY p.nome");
        select.getDefaultParams().add(new DefaultParam.Builder("situacao", Situacao.ATIVO).nameOfParameter("ativo").build());
        select.getDefaultParams().add(new DefaultParam.Builder("outro", 1).build());
        select.setMaxResult(1);
        assertEquals(Arrays.asList("Ana Silva"), nomes(service.getEntityFiltered(select, "%a%")));

        // The query now uses :situacao instead of :ativo and selects names, so the items are
        // strings; Ana and Carla are the ATIVO people.
        select.setQuery("SELECT p.nome FROM Pessoa p WHERE p.situacao = :situacao ORDER BY p.nome");
        assertEquals(Arrays.asList("Ana Silva", "Carla Silveira"), service.getSelectItems(select));
    }

    @Test
    void queryBuilderAddsTailQueryAndParameter() {
        // tailQuery appends a condition after the template, and addParameter binds :minimo;
        // INATIVO gives Bruno and Daniel, and an age above 30 leaves Bruno.
        FilterEntity filter = pessoas(model("situacao", Situacao.class, FilterCondition.IGUAL, Situacao.INATIVO));
        List<?> result = new FilterQueryBuilder(filter, em).query("SELECT p FROM Pessoa p WHERE $P{[situacao][p.situacao][:situacao]}")
                .tailQuery(" AND p.idade > :minimo").addParameter("minimo", 30).build().getResultList();
        assertEquals(Arrays.asList("Bruno Souza"), nomes(result));
    }

    @Test
    void savesAndReadsTheFieldList() {
        // The saves write through em, so the test opens and commits the transaction a container
        // would otherwise supply.
        em.getTransaction().begin();
        service.saveUserFilterConfig(pessoas(model("nome", String.class, null, null), model("idade", Integer.class, null, null)), 7, 1);
        service.saveUserFilterConfig(pessoas(model("idade", Integer.class, null, null), model("id", Long.class, null, null)), 7, 2);
        // This second save for user 7 and screen 1 replaces the first list there while the screen
        // 2 list stays, as the checks below confirm in saved order.
        service.saveUserFilterConfig(pessoas(model("situacao", Situacao.class, null, null), model("nome", String.class, null, null)), 7, 1);
        em.getTransaction().commit();
        assertEquals(Arrays.asList("situacao", "nome"), service.getFieldsListBy(7, 1));
        assertEquals(Arrays.asList("idade", "id"), service.getFieldsListBy(7, 2));
        assertTrue(service.getFieldsListBy(8, 1).isEmpty());
        assertTrue(service.getFieldsListBy(null, 1).isEmpty());
    }
}
