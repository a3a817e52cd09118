/*
 * Test entity for a document keyed by an embedded pair of type and number, owned by one Pessoa
 * through a many-to-one link. The service tests use it to count rows of an entity with an embedded
 * id, and to join from a document to its owner.
 */
package br.com.zalleto.filter.service;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class Documento {

    @Embeddable
    public static class DocumentoId implements Serializable {
        @Column
        String numero;
        @Column
        String tipo;

        public DocumentoId() {
        }

        DocumentoId(String tipo, String numero) {
            this.tipo = tipo;
            this.numero = numero;
        }

        @Override
        public boolean equals(Object o) {
            // equals reads both fields without null checks, so it needs ids built with both set;
            // hashCode uses numero alone, which still agrees with equals because equal ids have
            // equal numbers.
            return o instanceof DocumentoId && numero.equals(((DocumentoId) o).numero) && tipo.equals(((DocumentoId) o).tipo);
        }

        @Override
        public int hashCode() {
            return numero.hashCode();
        }
    }

    @EmbeddedId
    DocumentoId id;
    @ManyToOne
    Pessoa pessoa;

    public Documento() {
    }

    Documento(String tipo, String numero, Pessoa pessoa) {
        this.id = new DocumentoId(tipo, numero);
        this.pessoa = pessoa;
    }
}
