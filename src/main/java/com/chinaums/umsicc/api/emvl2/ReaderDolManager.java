package com.chinaums.umsicc.api.emvl2;

import com.dorsaza.umsicc.driver.DolType;

/** The data object lists the reader builds its online request and response data from. */
public interface ReaderDolManager {
    void setOnlineDol(DolType dolType, String dolData);

    void setResponeDol(DolType dolType, String dolData);

    void getOnlineDolData();

    void getResponeDolData();
}
