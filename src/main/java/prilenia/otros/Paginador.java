/*
 * Tracks the current page, counted from 1, and the page count for a number of elements and a page
 * size; each setter that changes either input recomputes the count and pulls the current page back
 * into range.
 */
package prilenia.otros;

public class Paginador {
    private int pagina = 1;
    /**
     * Starts at 1 and stays 1 when only the page size is given, until setCantidadElementos
     * computes it.
     */
    private int paginas = 1;
    private int cantidadPorPagina;
    private int cantidadElementos;
    
    public Paginador(int cantidadPorPagina) {
        this.cantidadPorPagina = cantidadPorPagina;
    }
    
    public Paginador(int cantidadPorPagina, int cantidadElementos) {
        this.cantidadPorPagina = cantidadPorPagina;
        this.cantidadElementos = cantidadElementos;
        calcularPaginas();
    }
    
    public int getPagina() {
        return pagina;
    }
    
    public void setPagina(int pagina) {
        // Only the upper bound is enforced; values of 0 or below are stored as given.
        if (pagina <= paginas) {
            this.pagina = pagina;
        } else {
            this.pagina = paginas;
        }
    }
    
    public int getPaginas() {
        return paginas;
    }
    
    private void setPaginas(int paginas) {
        this.paginas = paginas;
        // With 0 elements the count is 0 and the page becomes 0; when elements arrive later the
        // page moves back to 1.
        if (pagina > paginas) {
            pagina = paginas;
        } else if (pagina == 0 && paginas > 0) {
            pagina = 1;
        }
    }
    
    public int getCantidadElementos() {
        return cantidadElementos;
    }
    
    public void setCantidadElementos(int cantidadElementos) {
        this.cantidadElementos = cantidadElementos;
        calcularPaginas();
    }
    
    public int getCantidadPorPagina() {
        return cantidadPorPagina;
    }
    
    public void setCantidadPorPagina(int cantidadPorPagina) {
        this.cantidadPorPagina = cantidadPorPagina;
        calcularPaginas();
    }
    
    private void calcularPaginas() {
        // Rounds up: 25 elements at 10 per page give ceil(2.5) = 3 pages.
        setPaginas((int)Math.ceil(cantidadElementos/(double)cantidadPorPagina));
    }
    
    /**
     * atras and adelante move one page within 1..paginas and report whether they moved.
     */
    public boolean atras() {
        boolean resultado = false;
        if (pagina > 1) {
            pagina--;
            resultado = true;
        }
        return resultado;
    }
    
    public boolean adelante() {
        boolean resultado = false;
        if (pagina < paginas) {
            pagina++;
            resultado = true;
        }
        return resultado;
    }
}
