/*
 * Builds the list of offers a sale reaches. Each offer in force is wrapped by Oferta.getInstance
 * and registered in a TotalizadorProdutos built from the sale, then tested with atendeFiltroVenda.
 * A match is recorded in QuantidadePontosUtilizados, added to the result and has its trigger
 * products configured on the sale. For a loyalty points recalculation, the offers held by OfertaBs
 * are first replaced by those in force on the recalculation date, then reloaded for today
 * afterwards.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.QuantidadePontosUtilizados;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class SeletorOfertasAtingidas {

    @Autowired
    private OfertaBs ofertasBs;


    public List<Oferta> selecionarOfertasAtigidas(VendaDTO venda) {
        List<Oferta> ofertasAtingidas = new ArrayList<>();

        // Exceptions are logged, not rethrown, so the caller gets the offers matched before the
        // failure, possibly none.
        try {
            QuantidadePontosUtilizados quantidadePontosUtilizados = new QuantidadePontosUtilizados();
            TotalizadorProdutos totalizadorProdutos  = new TotalizadorProdutos(venda);

            if (venda.isRecalculoPontosFidelidade()) {
                Date dataReferencia = DateUtils.longToDate(venda.getDataRecalculoPontosFidelidade());
                ofertasBs.setOfertasVigentesHoje(new ListModel());
                ofertasBs.carregarOfertasVigentesParaDia(dataReferencia,true);
            }

            for(Model ofertaVigente: ofertasBs.obterOfertasVigentesProcessarVenda()){

                Oferta ofertaEmAnalise = Oferta.getInstance(ofertaVigente);

                totalizadorProdutos.registrarParametros(ofertaEmAnalise);

                // Every offer in force has its parameters registered, matched or not; only matched
                // offers feed the points counter and set trigger products.
                if(ofertaEmAnalise.atendeFiltroVenda(venda,ofertaVigente)){
                    quantidadePontosUtilizados.registrarParametro(ofertaEmAnalise.getMediador());

                    ofertasAtingidas.add(ofertaEmAnalise);

                    ofertaEmAnalise.configurarProdutosGatilhoVenda(venda);
                }

            }
        } catch (Exception e){
            LoggerHelper.error(getClass(),e);
        } finally {
            try {
                // Today's offers are restored once the recalculated sale has read its day's offers.
                if (venda.isRecalculoPontosFidelidade()) {
                    ofertasBs.setOfertasVigentesHoje(new ListModel());
                    ofertasBs.carregarOfertasVigentesParaDia();
                }
            } catch (Exception e){
                LoggerHelper.error(getClass(),e);
            }
        }


        return ofertasAtingidas;
    }
}
