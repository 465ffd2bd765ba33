// Replacement for the base mod crow: one jutsu definition, as read from its definitions file.
package com.PelreRia.jutsu.sistema.config;

public class JutsuDef {
  public String id, nome, tipo, classe, descricao, icone, comando, efeito;
  public boolean padrao;
}
