/*
 * Two parallel constant arrays and no behaviour. A country's code is found by locating its index
 * in countryNames and reading the same index of countryCodes, so the pairing rests only on both
 * arrays keeping the same length and the same order. Nothing here checks that they match, and no
 * lookup method is provided, so every caller does its own index search.
 */
package app.country;

/**
 * The country table of the PIN setup screen: countryNames fills its country dropdown and
 * countryCodes[i] is the international dialling code (without "+") of countryNames[i], put in
 * front of the phone number that the reset code is sent to.
 */
public final class CountryData {
    /**
     * The names are in roughly alphabetical order, though not strictly ("US Virgin Islands"
     * follows "Uruguay"). Inserting, removing or moving a name without making the same change in
     * countryCodes shifts every later pair. For example, a new name placed after "Afghanistan"
     * would take "355", and "Albania" would then take "213".
     */
    public static final String[] countryNames = {
            "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
            "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia", "Austria", "Azerbaijan",
            "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin",
            "Bermuda", "Bhutan", "Bolivia", "Bosnia and Herzegovina", "Botswana", "Brazil",
            "British Virgin Islands", "Brunei", "Bulgaria", "Burkina Faso", "Burundi", "Cambodia",
            "Cameroon", "Canada", "Cape Verde", "Cayman Islands", "Central African Republic", "Chad",
            "Chile", "China", "Colombia", "Comoros", "Congo", "Congo (DRC)", "Cook Islands", "Costa Rica",
            "Cote d'Ivoire", "Croatia", "Cuba", "Cyprus", "Czech Republic", "Denmark", "Djibouti",
            "Dominica", "Dominican Republic", "Ecuador", "Egypt", "El Salvador", "Equatorial Guinea",
            "Eritrea", "Estonia", "Eswatini", "Ethiopia", "Falkland Islands", "Faroe Islands", "Fiji",
            "Finland", "France", "French Guiana", "French Polynesia", "Gabon", "Gambia", "Georgia",
            "Germany", "Ghana", "Gibraltar", "Greece", "Greenland", "Grenada", "Guadeloupe", "Guam",
            "Guatemala", "Guinea", "Guinea-Bissau", "Guyana", "Haiti", "Honduras", "Hong Kong", "Hungary",
            "Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland", "Israel", "Italy", "Jamaica",
            "Japan", "Jordan", "Kazakhstan", "Kenya", "Kiribati", "Kosovo", "Kuwait", "Kyrgyzstan", "Laos",
            "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein", "Lithuania", "Luxembourg",
            "Macau", "Madagascar", "Malawi", "Malaysia", "Maldives", "Mali", "Malta", "Marshall Islands",
            "Martinique", "Mauritania", "Mauritius", "Mexico", "Micronesia", "Moldova", "Monaco", "Mongolia",
            "Montenegro", "Montserrat", "Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru", "Nepal",
            "Netherlands", "New Caledonia", "New Zealand", "Nicaragua", "Niger", "Nigeria", "North Korea",
            "North Macedonia", "Norway", "Oman", "Pakistan", "Palau", "Palestine", "Panama",
            "Papua New Guinea", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "Puerto Rico",
            "Qatar", "Reunion", "Romania", "Russia", "Rwanda", "Saint Kitts and Nevis", "Saint Lucia",
            "Saint Vincent and the Grenadines", "Samoa", "San Marino", "Sao Tome and Principe",
            "Saudi Arabia", "Senegal", "Serbia", "Seychelles", "Sierra Leone", "Singapore", "Slovakia",
            "Slovenia", "Solomon Islands", "Somalia", "South Africa", "South Korea", "South Sudan", "Spain",
            "Sri Lanka", "Sudan", "Suriname", "Sweden", "Switzerland", "Syria", "Taiwan", "Tajikistan",
            "Tanzania", "Thailand", "Timor-Leste", "Togo", "Tonga", "Trinidad and Tobago", "Tunisia",
            "Turkey", "Turkmenistan", "Turks and Caicos Islands", "Tuvalu", "Uganda", "Ukraine",
            "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "US Virgin Islands",
            "Uzbekistan", "Vanuatu", "Vatican City", "Venezuela", "Vietnam", "Yemen", "Zambia", "Zimbabwe"
    };

    /**
     * The codes are not unique: "1" sits at the index of both Canada and United States, and "7" at
     * the index of both Kazakhstan and Russia. A code therefore cannot be turned back into a
     * single country, and only a name gives an unambiguous index. The codes run from one digit
     * ("1") to four ("1684"), so anything that parses or pads them cannot assume a fixed width. A
     * lookup works like this: "Afghanistan" is index 0 of countryNames, so its code is
     * countryCodes[0], which is "93".
     */
    public static final String[] countryCodes = {
            "93", "355", "213", "1684", "376", "244", "1264", "1268", "54", "374", "297", "61", "43", "994",
            "1242", "973", "880", "1246", "375", "32", "501", "229", "1441", "975", "591", "387", "267",
            "55", "1284", "673", "359", "226", "257", "855", "237", "1", "238", "1345", "236", "235", "56",
            "86", "57", "269", "242", "243", "682", "506", "225", "385", "53", "357", "420", "45", "253",
            "1767", "1809", "593", "20", "503", "240", "291", "372", "268", "251", "500", "298", "679",
            "358", "33", "594", "689", "241", "220", "995", "49", "233", "350", "30", "299", "1473", "590",
            "1671", "502", "224", "245", "592", "509", "504", "852", "36", "354", "91", "62", "98", "964",
            "353", "972", "39", "1876", "81", "962", "7", "254", "686", "383", "965", "996", "856", "371",
            "961", "266", "231", "218", "423", "370", "352", "853", "261", "265", "60", "960", "223", "356",
            "692", "596", "222", "230", "52", "691", "373", "377", "976", "382", "1664", "212", "258", "95",
            "264", "674", "977", "31", "687", "64", "505", "227", "234", "850", "389", "47", "968", "92",
            "680", "970", "507", "675", "595", "51", "63", "48", "351", "1787", "974", "262", "40", "7",
            "250", "1869", "1758", "1784", "685", "378", "239", "966", "221", "381", "248", "232", "65",
            "421", "386", "677", "252", "27", "82", "211", "34", "94", "249", "597", "46", "41", "963",
            "886", "992", "255", "66", "670", "228", "676", "1868", "216", "90", "993", "1649", "688", "256",
            "380", "971", "44", "1", "598", "1340", "998", "678", "379", "58", "84", "967", "260", "263"
    };

    /**
     * The private constructor prevents instances. Together with final, it leaves the class as
     * nothing more than a holder for the two static arrays, which are read directly.
     */
    private CountryData() {
    }
}
